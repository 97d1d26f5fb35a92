/*
 * Tests the floating-window component through UniHost, which mounts it as the host would and plays
 * the dialog, the permission screen, touches and the task list. The open helper calls the page
 * method open and taps a dialog button, and its callback collects each result into results.
 * openGranted also grants the overlay permission, after which a window exists. Assertions read the
 * window's parameters, the collected results, the started screen and the latest toast.
 */
package com.brinetix.floating.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UniHost.TaskShadow.class)
public class WindowViewTest {
	/**
	 * Callback results of open, in order; JUnit builds a fresh instance for each test, so this
	 * starts empty every time.
	 */
	private final List<JSONObject> results = new ArrayList<>();

	/**
	 * Returns the same host so that calls can chain; tap relies on open having shown its dialog.
	 */
	private UniHost open(UniHost host, String options, String button) throws Exception {
		host.call("open", JSON.parseObject(options), (UniJSCallback) data -> results.add((JSONObject) data));
		host.tap(button);
		return host;
	}

	private UniHost openGranted(String options) throws Exception {
		UniHost host = open(new UniHost(), options, "确定");
		host.answerPermission(true);
		return host;
	}

	@Test
	public void startRunsTheRegisteredHookWithTheApplication() throws Exception {
		new UniHost();
		assertSame(RuntimeEnvironment.getApplication(), Tools.app);
	}

	@Test
	public void mountedComponentLeavesItsViewWithoutParent() throws Exception {
		// The constructor added the view to the page's content and ran onFinishLayout, so a null
		// parent shows the component detaches it there; running onFinishLayout again once open
		// must leave the window in place.
		assertNull(new UniHost().view.getParent());

		UniHost host = openGranted("{}");
		((WindowView) host.component).onFinishLayout();
		assertNotNull(host.window());
	}

	@Test
	public void closeButtonGivesNoCallbackAndNoWindow() throws Exception {
		UniHost host = open(new UniHost(), "{}", "关闭");
		assertNull(host.answerPermission(true));
		assertEquals(0, results.size());
		assertNull(host.window());
	}

	@Test
	public void refusedPermissionAsksSettingsThenToastsWithoutCallback() throws Exception {
		UniHost host = open(new UniHost(), "{}", "确定");
		ShadowActivity.IntentForResult asked = host.answerPermission(false);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
		assertEquals("package:" + host.activity.getPackageName(), asked.intent.getDataString());
		// answerPermission hands this request code back with RESULT_CANCELED.
		assertEquals(100, asked.requestCode);
		assertEquals("ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", ShadowToast.getTextOfLatestToast());
		assertEquals(0, results.size());
		assertNull(host.window());
	}

	@Test
	public void grantedPermissionOpensOverlayAtOptionsOrDefaults() throws Exception {
		WindowManager.LayoutParams window = openGranted("{\"x\":40,\"y\":90}").window();
		assertEquals("[{\"success\":true}]", JSON.toJSONString(results));
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);
		assertEquals(Gravity.TOP | Gravity.LEFT, window.gravity);
		assertEquals(40, window.x);
		assertEquals(90, window.y);

		window = openGranted("{}").window();
		// The position used when the options give none.
		assertEquals(10, window.x);
		assertEquals(160, window.y);
	}

	@Test
	public void openingAgainWhileOpenFailsWithMessage() throws Exception {
		UniHost host = openGranted("{}");
		// A second open on the same host, confirmed but never answered: its failure result arrives
		// without a permission screen.
		open(host, "{}", "确定");
		assertEquals(2, results.size());
		assertEquals(false, results.get(1).getBooleanValue("success"));
		assertNotNull(results.get(1).getString("msg"));
	}

	@Test
	public void dragMovesWindowByTheTouchOnlyWhenEnabled() throws Exception {
		UniHost host = openGranted("{\"enableDrag\":true}");
		host.drag(30, -20);
		// From the default 10/160: x is 10 + 30 = 40 and y is 160 - 20 = 140.
		assertEquals(40, host.window().x);
		assertEquals(140, host.window().y);

		host = openGranted("{\"enableDrag\":false}");
		host.drag(30, -20);
		// With drag off, the touch leaves the defaults in place.
		assertEquals(10, host.window().x);
		assertEquals(160, host.window().y);
	}

	@Test
	public void showAppMovesTheAppsOwnTaskToFront() throws Exception {
		UniHost host = new UniHost();
		UniHost.TaskShadow tasks = host.listTasks("com.other.app", host.activity.getPackageName());
		host.call("showApp");
		// listTasks numbers tasks from 1 in argument order, so the app's own package, listed
		// second, is task 2, and the other app's task 1 must be skipped.
		assertEquals(Integer.valueOf(2), tasks.movedToFront);
	}

	@Test
	public void closeRemovesWindowAndIgnoresOneNeverOpened() throws Exception {
		UniHost host = new UniHost();
		host.call("close");
		assertNull(host.window());

		host = openGranted("{}");
		assertNotNull(host.window());
		host.call("close");
		assertNull(host.window());
		// A second close after the window is gone must not throw.
		host.call("close");
	}
}
