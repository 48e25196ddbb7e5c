/*
 * Keeps a draggable floating button on screen above other apps for as long as the service lives.
 * onCreate picks the window type from the device model, adds the inflated menu view to the
 * WindowManager and wires two listeners. The touch listener moves the window once the finger
 * travels at least 10 px and snaps it to the left or right edge on release. The click listener
 * opens CenterActivity, and the touch listener's return value decides whether a tap reaches it.
 * onDestroy removes the view, and createFloatWindow repeats the same setup into the same fields.
 */
package com.obrario.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.CenterActivity;
import com.obrario.sdk.util.DensityUtil;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;

/**
 *  ============================
 *  悬浮窗，点击弹出中心界面
 *  ============================
 * */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class FloatViewService extends Service {

	// DATA TAG
    private static final String logTag = "FloatViewService";

	/**
	 * HM手机和MI手机 取符合条件的窗口悬浮
	 */
	private static String deviceBrand = null;

	// View
	LinearLayout menuView;
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;

    // 悬浮窗
	ImageButton floatButton;
	// Window x at or below which a released button snaps left: half the screen width minus 20 dp.
	// With a 1080 px screen at 3 px per dp, that is 540 − 60 = 480.
	int edgeX;

	// handler
	Handler handler;
    // Initial window y in pixels from the top, used by both setup paths.
    private static int startY = 100;
    // Raw screen coordinates of the last ACTION_DOWN; each ACTION_MOVE measures its displacement
    // from them.
    int touchDownX;
	int touchDownY;

    @Override
	public void onCreate() {
		super.onCreate();

		// deviceBrand is static, so the first two characters of Build.MODEL are read once per
		// process and reused by later service instances.
		if (deviceBrand == null) {
			deviceBrand = Build.MODEL.substring(0, 2);
			LogUtil.i(logTag,"=" + deviceBrand);
		} else {
			LogUtil.i(logTag,"=" + deviceBrand);
		}
		handler = new Handler();
		// Publishes this instance through KWActManage.service so other code can reach the running
		// service.
		KWActManage.service = this;
		windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		Point outSize = new Point();
		windowManager.getDefaultDisplay().getSize(outSize);
		int halfWidth = outSize.x / 2;
		edgeX = halfWidth - DensityUtil.dipToPx(getApplication(), 20);

		// Models starting with HM or MI get a TYPE_TOAST window; every other model gets
		// TYPE_PHONE.
		if ("HM".equals(deviceBrand) || "MI".equals(deviceBrand)) {
			windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		windowParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE sends key input, and touches outside the button, to the windows
		// behind it.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowParams.x = 0;
		windowParams.y = startY;

		// 设置悬浮窗口长宽数据
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// 获取悬浮窗的View
		menuView = (LinearLayout) inflater.inflate(ResourceUtil.getResId(getApplication(), "layout", "alert_window_menu"), null);
		// The view must be attached here before the touch listener's updateViewLayout calls, which
		// only work on an attached view.
		windowManager.addView(menuView, windowParams);

		// After this lookup the menu view is measured without constraints, so floatButton's
		// measured width and height are known when ACTION_MOVE centres the window on the finger.
		floatButton = (ImageButton) menuView.findViewById(ResourceUtil.getResId(getApplication(), "id", "alert_window_imagebtn"));
		// 调用onMeasure来计算控件的宽高，保证宽与高不会为负数
		menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		floatButton.setOnTouchListener(new View.OnTouchListener() {

			// Reset to false on DOWN. Each MOVE then sets it to true or false by whether the
			// finger is at least 10 px from the down point on either axis, so a drag that ends
			// back near its start counts as a tap.
			private boolean moved;// 区别点击滑动和点击事件

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// True consumes the event, so the button's own handling, and with it the click
				// listener, never sees it; false lets a tap turn into a click.
				boolean onClick = false;
				// 获取移动时的X和Y坐标
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						floatButton.setBackgroundResource(ResourceUtil
								.getResId(getApplication(), "drawable",
										"ic_float"));
						// 获取按下时的X和Y坐标
						touchDownX = x;
						touchDownY = y;
						moved = false;
						break;
					case MotionEvent.ACTION_MOVE:
						floatButton.setBackgroundResource(ResourceUtil
								.getResId(getApplication(), "drawable",
										"ic_float"));
						int leastMove = 10;// 区别点击滑动和点击事件
						// 获取移动的位移
						int changeX = x - touchDownX;
						int changeY = y - touchDownY;
						if (Math.abs(changeX) < leastMove
								&& Math.abs(changeY) < leastMove) {
							moved = false;
						} else {
							moved = true;
							// Centres the window on the finger, then lifts it 75 px. A finger at
							// (500, 800) with a 120 px square button puts the window at (440,
							// 665).
							windowParams.x = (int) event.getRawX() - floatButton.getMeasuredWidth() / 2;
							windowParams.y = (int) event.getRawY() - floatButton.getMeasuredHeight() / 2 - 75;
							// 更新悬浮窗位置
							windowManager.updateViewLayout(menuView,windowParams);
							onClick = true;
						}
						break;
					case MotionEvent.ACTION_UP:
						// Snapping happens on every release, tap or drag. At or below edgeX the
						// window is pushed 20 dp past the left edge; otherwise x becomes twice
						// edgeX plus 20 dp, e.g. 960 + 60 = 1020 px with the numbers above. The
						// icon changes 500 ms later through the handler.
						if (windowParams.x <= edgeX) {
							windowParams.x = 0
									- DensityUtil
											.dipToPx(getBaseContext(),20);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									floatButton.setBackgroundResource(ResourceUtil
											.getResId(getApplication(), "drawable",
													"ic_float_right"));

								}
							}, 500);
						} else {// 借贷边误差
							windowParams.x = (edgeX << 1)
									+ DensityUtil
											.dipToPx(getBaseContext(),20);

							handler.postDelayed(new Runnable() {

								@Override
								public void run() {

									floatButton.setBackgroundResource(ResourceUtil
											.getResId(getApplication(), "drawable",
													"ic_float_left"));

								}
							}, 500);

						}
						// 更新悬浮窗位置
						windowManager
								.updateViewLayout(menuView,
										windowParams);
						// Returning moved stops a drag from also firing the click listener; a
						// release with no qualifying move lets the click through.
						onClick = moved;
						break;
				}

				return onClick;
			}
		});
		// 点击事件
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent monitorIntent = new Intent(getBaseContext(),
						CenterActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// Service context rather than an Activity.
				startActivity(monitorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				LogUtil.i(logTag,"FloatViewService");
			}
		});
	}

	/**
	 * 创建悬浮窗口
	 */
	@SuppressLint({"RtlHardcoded", "ClickableViewAccessibility"})
	private void createFloatWindow() {
		// Repeats onCreate's window setup but skips the brand lookup, the handler and the
		// KWActManage registration, so it relies on onCreate having run first to set deviceBrand
		// and handler. It replaces windowParams, menuView and floatButton, so onDestroy then acts
		// on the newest view.
		windowParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		Point outSize = new Point();
		windowManager.getDefaultDisplay().getSize(outSize);
		int halfWidth = outSize.x / 2;
		edgeX = halfWidth - DensityUtil.dipToPx(getApplication(), 20);

		if ("HM".equals(deviceBrand) || "MI".equals(deviceBrand)) {
			windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		} else {
			windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		windowParams.format = PixelFormat.RGBA_8888;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowParams.x = 0;
		windowParams.y = startY;

		// 设置悬浮窗口长宽数据
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// 获取悬浮窗的View
		menuView = (LinearLayout) inflater.inflate(ResourceUtil.getResId(
				getApplication(),"layout", "alert_window_menu"), null);
		windowManager.addView(menuView, windowParams);
		floatButton = (ImageButton) menuView.findViewById(ResourceUtil.getResId(getApplication(), "id", "alert_window_imagebtn"));
		// 调用onMeasure来计算控件的宽高，保证宽与高不会为负数
		menuView.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));

		floatButton.setOnTouchListener(new View.OnTouchListener() {

			private boolean moved;// 区别点击滑动和点击事件

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean onClick = false;
				// 获取移动时的X和Y坐标
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						floatButton.setBackgroundResource(ResourceUtil
								.getResId(getApplication(), "drawable",
										"ic_float"));
						// 获取按下时的X和Y坐标
						touchDownX = x;
						touchDownY = y;
						moved = false;
						break;
					case MotionEvent.ACTION_MOVE:
						floatButton.setBackgroundResource(ResourceUtil
								.getResId(getApplication(), "drawable",
										"ic_float"));
						int leastMove = 10;// 区别点击滑动和点击事件
						// 获取移动的位移
						int changeX = x - touchDownX;
						int changeY = y - touchDownY;
						if (Math.abs(changeX) < leastMove
								&& Math.abs(changeY) < leastMove) {
							moved = false;
						} else {
							moved = true;
							windowParams.x = (int) event.getRawX() - floatButton.getMeasuredWidth() / 2;
							windowParams.y = (int) event.getRawY() - floatButton.getMeasuredHeight() / 2 - 75;
							// 更新悬浮窗位置
							windowManager.updateViewLayout(menuView,
									windowParams);
							onClick = true;
						}
						break;
					case MotionEvent.ACTION_UP:
						if (windowParams.x <= edgeX) {
							windowParams.x = 0
									- DensityUtil
											.dipToPx(getBaseContext(), 20);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									floatButton.setBackgroundResource(ResourceUtil
											.getResId(
													getApplication(),
													"drawable",
													"ic_float_right"));

								}
							}, 500);
						} else {// 借贷边误差
							windowParams.x = (edgeX << 1)
									+ DensityUtil
											.dipToPx(getBaseContext(), 20);

							handler.postDelayed(new Runnable() {

								@Override
								public void run() {

									floatButton.setBackgroundResource(ResourceUtil
											.getResId(
													getApplication(),
													"drawable",
													"ic_float_left"));

								}
							}, 500);

						}
						// 更新悬浮窗位置
						windowManager
								.updateViewLayout(menuView,
										windowParams);
						onClick = moved;
						break;
				}

				return onClick;
			}
		});
		// 点击事件
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent monitorIntent = new Intent(getBaseContext(),
						CenterActivity.class);
				startActivity(monitorIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				LogUtil.i(logTag,"FloatViewService");
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so the service can be started but not bound to.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that follows an onCreate which stopped before the view
		// was inflated.
		if (menuView != null) {
			windowManager.removeView(menuView);
		}
	}

}
