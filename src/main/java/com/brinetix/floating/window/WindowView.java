/*
 * A uni-app component whose host frame layout is taken out of the page after layout and shown
 * instead as a floating system overlay window. open shows a confirm dialog, and on confirm stores
 * the options and callback in fields, then checks overlay permission. If permission is missing,
 * the settings screen is launched with request code 100 and onActivityResult later runs
 * doOpenWindow, which reads those same fields. doOpenWindow adds the view through WindowManager at
 * the requested position, optionally makes it draggable and reports the outcome to the callback.
 * close removes the window, and showApp brings this app's task to the front.
 */
package com.brinetix.floating.window;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.List;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniVContainer;

public class WindowView extends UniVContainer<WXFrameLayout> {
	/**
	 * Created in initComponentHostView; the same view receives the page's children and is later
	 * added to WindowManager.
	 */
	private WXFrameLayout mFloatingView;
	/**
	 * Stays null until doOpenWindow runs, which close relies on.
	 */
	private WindowManager mWindowManager;

	/**
	 * Set when the dialog is confirmed and read later by doOpenWindow, possibly from
	 * onActivityResult; a second open overwrites both fields.
	 */
	private JSONObject open_jsonObject;
	private UniJSCallback open_uniJSCallback;

	public WindowView(UniSDKInstance instance, AbsVContainer parent, String instanceId, boolean isLazy, AbsComponentData basicComponentData) {
		super(instance, parent, instanceId, isLazy, basicComponentData);
	}

	public WindowView(UniSDKInstance instance, AbsVContainer parent, boolean isLazy, AbsComponentData basicComponentData) {
		super(instance, parent, isLazy, basicComponentData);
	}

	public WindowView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	@Override
	protected WXFrameLayout initComponentHostView(Context context) {
		Log.e("rlr", "initComponentHostView: ");
		mFloatingView = new WXFrameLayout(context);
		return mFloatingView;
    }

	@Override
	protected void onFinishLayout() {
		super.onFinishLayout();
		// The view is detached from its page parent because a view added through
		// WindowManager.addView must have no parent.
		mFloatingView.setVisibility(View.GONE);
		Tools.removeSelfFromParent(mFloatingView);
		mFloatingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 检测悬浮窗口权限
	 */
	private boolean checkPermission() {
		// Below Android M the overlay permission is granted at install, so the method returns true
		// at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(Tools.app)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				// The package: URI opens the settings page for this app only.
				intent.setData(Uri.parse("package:" + getContext().getPackageName()));
				((Activity)getContext()).startActivityForResult(intent, 100);
				// 等待 onActivityResult 的授权结果再打开窗口
				return false;
			}
		}
		return true;
	}

	private void doOpenWindow(){
		JSONObject res = new JSONObject();
		try {
			// TYPE_APPLICATION_OVERLAY is required from Android O on; older versions use TYPE_PHONE.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, // 悬浮窗宽度
					WindowManager.LayoutParams.WRAP_CONTENT, // 悬浮窗高度
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, // 悬浮窗类型
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 悬浮窗标志
					PixelFormat.TRANSLUCENT // 悬浮窗格式
			);

			// 设置悬浮窗位置
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// Without x or y the window sits 10 and 160 pixels from the top-left corner, given the
			// TOP|LEFT gravity.
			params.x = open_jsonObject.containsKey("x") ? open_jsonObject.getIntValue("x"):10; // 悬浮窗距左边的距离
			params.y = open_jsonObject.containsKey("y") ? open_jsonObject.getIntValue("y"):160; // 悬浮窗距顶部的距离
			// Replaces the TRANSLUCENT format passed to the constructor.
			params.format = PixelFormat.RGBA_8888;
			// 获取 WindowManager
			mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// If addView throws, the catch block reports success false with the exception message.
			mWindowManager.addView(mFloatingView, params);

			Log.e("rlr", "enableDrag: "+open_jsonObject.getBooleanValue("enableDrag"));
			// 设置悬浮窗拖动事件
			if (open_jsonObject.containsKey("enableDrag") && open_jsonObject.getBooleanValue("enableDrag")){
				mFloatingView.setOnTouchListener(new View.OnTouchListener() {
					private int startX;
					private int startY;
					private float startTouchX;
					private float startTouchY;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Records the window position and the finger's screen position at
								// touch-down as the base for the move deltas.
								startX = params.x;
								startY = params.y;
								startTouchX = event.getRawX();
								startTouchY = event.getRawY();
								return true;
							case MotionEvent.ACTION_MOVE:
								// Raw screen coordinates are used because the view moves with the
								// window; e.g. start x 10, finger moves from 100 to 150, so x
								// becomes 60.
								params.x = startX + (int) (event.getRawX() - startTouchX);
								params.y = startY + (int) (event.getRawY() - startTouchY);
								mWindowManager.updateViewLayout(mFloatingView, params);
								return true;
						}
						// Other actions, such as ACTION_UP, are not consumed.
						return false;
					}
				});
			}

			res.put("success",true);
			open_uniJSCallback.invoke(res);
		}catch (Exception e){
			res.put("success",false);
			res.put("msg",e.getMessage());
			open_uniJSCallback.invoke(res);
		}
	}

	@UniJSMethod
	public void open(JSONObject options, UniJSCallback jsCallback) {
		// The window is only opened after the positive button is pressed; the close button leaves
		// the callback uncalled.
		Tools.showTestDialog((Activity) getContext(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				open_jsonObject = options;
				open_uniJSCallback = jsCallback;
				// When permission is missing, opening waits for onActivityResult.
				if (checkPermission()){
					doOpenWindow();
				}
			}
		});
	}

	@UniJSMethod
	public void showApp() {
		Context context = getContext();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 running tasks and moves the first one whose top activity belongs to this
		// package; if none matches, nothing happens.
		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : taskList) {
			if (task.topActivity.getPackageName().equals(context.getPackageName())) {
				activityManager.moveTaskToFront(task.id, 0);
				break;
			}
		}
	}

	@UniJSMethod
	public void close() {
		// Does nothing if the window is not open: never opened, already closed or failed to open.
		if (mFloatingView!=null && mWindowManager!=null && mFloatingView.getParent()!=null){
			mWindowManager.removeView(mFloatingView);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored and the permission is read again; on denial only a toast is
		// shown and the callback is not invoked.
		if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(getContext())) {
				doOpenWindow();
			} else {
				Toast.makeText(getContext(), "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
