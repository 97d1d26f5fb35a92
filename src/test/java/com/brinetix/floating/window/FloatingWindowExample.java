/*
 * Runs the plug-in once as a page would, with system properties choosing the options, the dialog
 * button, the permission answer and the drag. It mounts the registered component through UniHost,
 * calls open with a printing callback, taps the dialog, answers the overlay permission screen,
 * then prints the toast and window, optionally drags, brings the app's task forward and closes.
 * Each step needs the one before, because the dialog, the permission request and the window only
 * exist after open.
 */
package com.brinetix.floating.window;

import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * The start: plays the uni-app host for a page that uses the plug-in, and prints each result.
 * mvn -q test -Dtest=FloatingWindowExample -Doptions='{"x":40,"y":90,"enableDrag":true}'
 * 		[-Dbutton=关闭] [-Dpermission=refused] [-Ddrag=30,20]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UniHost.TaskShadow.class)
public class FloatingWindowExample {
	@Test
	public void run() throws Exception {
		JSONObject options = JSON.parseObject(System.getProperty("options", "{}"));
		UniHost host = new UniHost();
		System.out.println("hook: Tools.app = " + Tools.app);
		System.out.println("mounted: view parent = " + host.view.getParent());

		host.call("open", options, (UniJSCallback) data -> System.out.println("open callback: " + JSON.toJSONString(data)));
		String button = System.getProperty("button", "确定");
		System.out.println("dialog: tapped " + button);
		host.tap(button);
		// Any value but refused, including no value at all, grants the permission.
		boolean granted = !"refused".equals(System.getProperty("permission"));
		// Null when the page started no screen, as after tapping the other dialog button.
		ShadowActivity.IntentForResult asked = host.answerPermission(granted);
		if (asked != null) {
			System.out.println("permission screen: " + asked.intent.getAction() + " " + asked.intent.getData()
					+ ", request code " + asked.requestCode + ", answered " + (granted ? "granted" : "refused"));
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("toast: " + toast);
		}
		WindowManager.LayoutParams window = host.window();
		printWindow("window", window);
		// Dragging needs both a window and enableDrag true; a missing key reads as false.
		if (window != null && options.getBooleanValue("enableDrag")) {
			// Expects two comma-separated numbers, dx then dy.
			String[] drag = System.getProperty("drag", "30,0").split(",");
			host.drag(Float.parseFloat(drag[0]), Float.parseFloat(drag[1]));
			printWindow("after dragging by " + drag[0] + "," + drag[1], host.window());
		}

		String packageName = host.activity.getPackageName();
		// Only the app's own task is listed, with id 1, so a working showApp prints task 1; null
		// means nothing was moved.
		UniHost.TaskShadow tasks = host.listTasks(packageName);
		host.call("showApp");
		System.out.println("showApp: task " + tasks.movedToFront + " of " + packageName + " moved to the front");
		host.call("close");
		printWindow("close", host.window());
	}

	private static void printWindow(String what, WindowManager.LayoutParams window) {
		System.out.println(what + ": " + (window == null ? "no window"
				: "type " + window.type + ", x " + window.x + ", y " + window.y));
	}
}
