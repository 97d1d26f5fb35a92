package com.brinetix.floating.window;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

/**
 * Plays the uni-app host's part under Robolectric, and what the system and the user would do:
 * reads the registration, starts its hooks, mounts the component that it names in a page's
 * Activity, calls page methods by name, taps the dialog and answers the permission screen.
 * Classes that use it run with @Config(shadows = UniHost.TaskShadow.class).
 */
public class UniHost {
	public final Activity activity;
	public final AbsVContainer<?> component;
	public final View view;

	public UniHost() throws Exception {
		JSONArray nativePlugins = JSON.parseObject(new String(Files.readAllBytes(
				Paths.get("src/main/assets/dcloud_uniplugins.json")), StandardCharsets.UTF_8)).getJSONArray("nativePlugins");
		String componentClass = null;
		for (int i = 0; i < nativePlugins.size(); i++) {
			JSONObject nativePlugin = nativePlugins.getJSONObject(i);
			((UniAppHookProxy) Class.forName(nativePlugin.getString("hooksClass")).getConstructor().newInstance())
					.onCreate(RuntimeEnvironment.getApplication());
			JSONObject plugin = nativePlugin.getJSONArray("plugins").getJSONObject(0);
			if ("component".equals(plugin.getString("type"))) {
				componentClass = plugin.getString("class");
			}
		}
		activity = Robolectric.setupActivity(Activity.class);
		component = (AbsVContainer<?>) Class.forName(componentClass)
				.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
				.newInstance(new UniSDKInstance(activity), null, new AbsComponentData());
		view = (View) hostMethod("initComponentHostView", Context.class).invoke(component, activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
		idle();
		hostMethod("onFinishLayout").invoke(component);
	}

	private static Method hostMethod(String name, Class<?>... types) throws Exception {
		Method method = AbsVContainer.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method;
	}

	/** Calls a page method that the component marks with @UniJSMethod. */
	public void call(String name, Object... args) throws Exception {
		for (Method method : component.getClass().getMethods()) {
			if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
				method.invoke(component, args);
				idle();
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Taps the button with this label on the dialog that is showing. */
	public void tap(String label) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
			Button button = dialog.getButton(which);
			if (button != null && label.contentEquals(button.getText())) {
				button.performClick();
				idle();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + label);
	}

	/** Answers the screen that the page asked for and hands its result to the component; null when none was asked. */
	public ShadowActivity.IntentForResult answerPermission(boolean granted) {
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		if (asked != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(asked.intent.getAction())) {
			ShadowSettings.setCanDrawOverlays(granted);
			component.onActivityResult(asked.requestCode, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
			idle();
		}
		return asked;
	}

	/** The floating window's parameters, or null when the view is in no window of the WindowManager. */
	public WindowManager.LayoutParams window() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews().contains(view) ? (WindowManager.LayoutParams) view.getLayoutParams() : null;
	}

	/** A finger on the window at raw 100/100 that moves by dx/dy and lifts. */
	public void drag(float dx, float dy) {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
		touch(MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lists running tasks, the n-th with id n and topped by an activity of the n-th package. */
	public TaskShadow listTasks(String... packages) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		for (String packageName : packages) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.id = tasks.size() + 1;
			task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
			tasks.add(task);
		}
		TaskShadow shadow = Shadow.extract(activity.getSystemService(Context.ACTIVITY_SERVICE));
		shadow.setTasks(tasks);
		return shadow;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Robolectric's ActivityManager keeps no record of moveTaskToFront: this one does. */
	@Implements(ActivityManager.class)
	public static class TaskShadow extends ShadowActivityManager {
		public Integer movedToFront;

		@Implementation
		protected void moveTaskToFront(int taskId, int flags) {
			movedToFront = taskId;
		}
	}
}
