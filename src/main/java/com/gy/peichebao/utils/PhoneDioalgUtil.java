/*
 * Builds and shows a contact dialog sized to fixed fractions of the screen, with a title chosen by
 * judgCode and the given number. Confirm dials through the activity's callphonenumber; both
 * buttons dismiss the dialog.
 */
package com.gy.peichebao.utils;

import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gy.peichebao.app.BaseActivity;
import com.gy.peichebao.ui.R;

/**
 * 联系电话的对话框
 */
public class PhoneDioalgUtil {

	public static void connection(final BaseActivity activity,
			final String phoneNum, int judgCode) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_connectionservice, null);
		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, on a 1920x1080 screen this gives a height of 480 and a width of 756 pixels.
		p.height = (int) (d.getHeight() * 0.25); // 高度设置为屏幕的0.25
		p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(p);

		
		TextView phonenum = (TextView) dialogView.findViewById(R.id.textview_phonenum_connectionservices);
		TextView title = (TextView)dialogView.findViewById(R.id.textview_title_connection);
		// Codes 0 to 2 pick a title; any other code leaves the title from the layout.
		switch (judgCode) {
		case 0:
			title.setText("联系示例平台客服");
			break;

		case 1:
			title.setText("联系投标车队");
			break;
		case 2:
			title.setText("联系运送司机");
			break;
		default:
			break;
		}
		
		phonenum.setText(phoneNum);

		// The click listeners are set after show; clicks are only delivered later on the UI
		// thread, so none are missed.
		dialog.show();
		dialogView.findViewById(R.id.but_dialog_confirm_connectionservices)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The phone number captured from the method argument is dialled.
						activity.callphonenumber(phoneNum);
						dialog.dismiss();
					}
				});
		dialogView.findViewById(R.id.but_dialog_cancel_connectionservices)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

	}

}
