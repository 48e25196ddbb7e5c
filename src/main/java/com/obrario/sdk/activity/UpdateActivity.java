/*
 * Downloads an upgrade package from the URL passed in the "url_upgrade" extra and then hands the
 * saved file to the system package installer. onCreate starts MyDownloadService and removes any
 * older file with the same name from a fixed folder on external storage. It then binds the
 * progress views and starts an xUtils HttpUtils download whose callback field updates those views
 * as bytes arrive. On success the activity finishes itself and fires an ACTION_VIEW intent with
 * the package MIME type; on failure it only shows a toast. The back key opens a confirm dialog
 * that closes the SDK's activities through KWActManage and stops the service.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.service.MyDownloadService;
import com.obrario.sdk.util.DialogUtil;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateActivity extends Activity{
	
	private static String TAG = "UpdateAct";
	private Intent serviceIntent;
	/**
	 * Holds this instance so the anonymous callbacks below can pass the activity as a Context
	 * without writing UpdateActivity.this.
	 */
	private final UpdateActivity activity = this;
	private ProgressBar progressBar;
	private TextView downloadProgress;
	private TextView fileSize;
	
	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registering with KWActManage lets finishSdkAll and exit in the back-key dialog close
		// this activity along with the other SDK screens.
		KWActManage.addActivity(this);
		
		//启动服务
		serviceIntent = new Intent(this, MyDownloadService.class);
		// The service is stopped only from the back-key dialog, which also clears serviceIntent so
		// a second confirm does not stop it again.
		startService(serviceIntent);
		
		// Precondition: the extra must be present, because the substring call on the next line
		// dereferences it.
		String downloadUrl = getIntent().getStringExtra("url_upgrade");
		final String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);// file name taken from the url
		final String savePath = Environment.getExternalStorageDirectory().getPath()+"/game9665";
		LogUtil.i("update", "地址-"+downloadUrl+":名称-"+fileName+":存储-"+savePath);
		File  file = new File(savePath);
		
		// mkdir creates only this one folder level under the external storage root.
		if(!file.exists()){
	        file.mkdir();
	    } 
		
		 // A leftover file with the download's name is deleted first, so the resume flag passed to
		 // download starts from an empty file rather than continuing an earlier copy; list() can
		 // return null, which the loop condition guards.
		 String[] paths = file.list(); 
	     for(int i=0; paths != null && i < paths.length; i++){ 
	         if(fileName.equals(paths[i])){
	        	 LogUtil.i("upda", "有同名文件："+paths[i]);
	        	 File file2 = new File(savePath+"/"+paths[i]);
	        	 file2.delete();
	        	 LogUtil.i("upda", "同名文件路径："+savePath+"/"+paths[i]);
	       } 
	     } 
		
		// Layout and view ids are resolved by name at runtime through ResourceUtil, so the
		// findViewById calls below only work after this line.
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_update"));		
		
		progressBar = (ProgressBar)findViewById(ResourceUtil.getResId(getApplication(), "id", "pb"));
		downloadProgress = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "download_progress"));
		fileSize = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "file_size"));
		
		MyDownloadService.obtainDownloadHelper(activity);
		
	    // create HttpUtils object
	    HttpUtils http = new HttpUtils();
	    // start downloading
	    http.download(downloadUrl,
	    		savePath+"/"+fileName,
	            true, // resume
	            false, // rename
	            callback);
	        
	
	}
	
	/*
	 * http请求回调
	 */
	private RequestCallBack<File> callback = new RequestCallBack<File>(){
		
		@Override
	    public void onStart() {
			downloadProgress.setText("开始下载");
	    }

	    @Override
	    public void onLoading(long total, long current, boolean isUploading) {
	    	// formatFileSize renders the byte count for display, e.g. 10485760 becomes about "10
	    	// MB".
	    	String fsize = Formatter.formatFileSize(activity, total);
	    	fileSize.setText("文件大小:" + fsize);
	    	// Multiplying before dividing keeps integer precision: current 2500000 of total
	    	// 10000000 gives 250000000 / 10000000 = 25, shown as 25%.
	    	int progress = (int)(current*100/total);
	        progressBar.setProgress(progress);
	    	downloadProgress.setText("已下载:"+ progress +"%");
	    	System.out.println("xiazaizhong...");
	        
	    }
		// finish() only marks the activity to close, so startActivity below still runs from it.
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			//下载成功后释放activity
			UpdateActivity.this.finish();
			//执行安装
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// responseInfo.result is the file written to savePath/fileName by the download call in
			// onCreate.
			intent.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
			startActivity(intent);
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// Nothing else is done on failure; the activity stays open showing the last progress.
			Toast.makeText(activity, "找不到下载地址,请登录官网下载最新版本", Toast.LENGTH_SHORT).show();
		}
		
	};
	
	/*
	 * 安装apk
	 */
	private void installApk(File file) {
		// Builds the same install intent that onSuccess builds inline.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	//下载中-返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the dialog; the listener passed in runs the full SDK shutdown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.dialog(this, "是否退出游戏?", "确定", "继续",
					new DialogInterface.OnClickListener() {
		
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Closes every registered SDK activity, then exits through this
							// activity, then stops the download service.
							KWActManage.finishSdkAll();
							KWActManage.exit(activity);
							if(serviceIntent!=null){
								stopService(serviceIntent);
								serviceIntent = null;
							}
						} 
					});
			
		}
		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}

}
