package com.brinetix.floating.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class Tools {
	/**
	 * Stays null until Hook.onCreate calls setApp; the overlay permission check reads it.
	 */
	public static Application app = null;

	public static void setApp(Application mApp){
		app = mApp;
	}

	/**
	 * 从父控件中移除自己
	 */
	public static void removeSelfFromParent(View self) {
		// A null view, or one without a parent or whose parent is no ViewGroup (a window), is left as it is.
		if (self != null) {
			ViewParent parent = self.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(self);
			}
		}
	}

	/**
	 * 弹出测试弹窗
	 */
	public static void showTestDialog(Activity activity, DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提醒");
		builder.setMessage("这是测试插件");
		builder.setPositiveButton("确定",listener);
		// Closing only dismisses the dialog; the caller's listener runs only on confirm.
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}
}
