/*
 * Shows a styled message dialog whose layout holds a message and two buttons. The three-argument
 * constructor hides the continue button and makes the other button close the dialog and call
 * KWActManage.finishSdkAll(). The four-argument constructor shows both buttons and routes them
 * through one shared listener, which tells them apart by identity. Each constructor assigns the
 * button fields before it attaches the listeners, because the listeners compare clicks against
 * those fields.
 */
package com.obrario.sdk.mdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.util.ResourceUtil;

/**
 *  ============================
 *  提示Dialog：
 *      提示
 *      退出
 *      继续
 *  ============================
 * */
public final class PromptDialog extends Dialog {

	// View
    private TextView messageView;
    private Button continueButton;
    private Button overButton;

    /**
     * 监听器：
     *      1、退出SDK所有的界面
     *      2、关闭当前dialog
     * */
	private View.OnClickListener finishAllListener = new View.OnClickListener() {
		// Closes this dialog and every SDK screen. Only the one-button constructor uses it.
		@Override
		public void onClick(View v) {
			dismiss();
            KWActManage.finishSdkAll();
		}
	};

	/**
	 * 监听器：
	 *      1、退出SDK所有的界面
	 *      2、关闭当前dialog
	 * */
    private View.OnClickListener dismissListener = new View.OnClickListener() {

		// Holds the enclosing dialog so onClick can dismiss it; it is the same instance that a
		// plain dismiss() would act on.
		PromptDialog dialog = PromptDialog.this;
		@Override
		public void onClick(View v) {
			// Identity checks against the fields: the exit button dismisses and ends every SDK
			// screen, the continue button only dismisses, and any other view does nothing.
			if(v==overButton){
				dialog.dismiss();
                KWActManage.finishSdkAll();
			}
			if(v==continueButton){
				dialog.dismiss();
			}
		}
	};



	/**
	 * 构造函数：
	 * @param	msg
	 * 		显示的内容
	 * @param	triName
     *      显示的按钮的名字
	 * */
	public PromptDialog(Context context, String msg, String triName) {
		// SDK的样式
		super(context, ResourceUtil.getResId(context, "style", "Dialog"));
		// The content is set on the window and the views are looked up from it, so the layout must
		// contain tv_message, bt_continue and bt_over, or the later setText calls fail on null.
		Window dlgWin = getWindow();
		dlgWin.setContentView(ResourceUtil.getResId(context, "layout", "dlg_prompt"));
        messageView = (TextView) dlgWin.findViewById(ResourceUtil.getResId(context, "id", "tv_message"));
        continueButton = (Button) dlgWin.findViewById(ResourceUtil.getResId(context, "id", "bt_continue"));
        overButton = (Button) dlgWin.findViewById(ResourceUtil.getResId(context, "id", "bt_over"));
        continueButton.setVisibility(View.GONE);

        messageView.setText(msg);
        overButton.setText(triName);
		overButton.setOnClickListener(finishAllListener);
	}



    /**
	 * 构造函数：
	 * @param	msg
	 * 		显示的内容
	 * @param	triName
     *      显示的按钮的名字，退出
	 * @param	contiName
     *      显示的按钮的名字，继续
	 * */
    public PromptDialog(Context context, String msg, String triName, String contiName) {
		// SDK的样式
        super(context, ResourceUtil.getResId(context, "style", "Dialog"));
		Window dlgWin = getWindow();
		dlgWin.setContentView(ResourceUtil.getResId(context, "layout", "dlg_prompt"));
        messageView = (TextView) dlgWin.findViewById(ResourceUtil.getResId(context, "id", "tv_message"));
        overButton = (Button) dlgWin.findViewById(ResourceUtil.getResId(context, "id", "bt_over"));
        continueButton = (Button) dlgWin.findViewById(ResourceUtil.getResId(context, "id", "bt_continue"));

        messageView.setText(msg);
        overButton.setText(triName);
        continueButton.setText(contiName);
        overButton.setOnClickListener(dismissListener);
        continueButton.setOnClickListener(dismissListener);
    }
}
