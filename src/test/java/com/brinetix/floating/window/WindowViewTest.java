package com.brinetix.floating.window;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UniHost.TaskShadow.class)
public class WindowViewTest {
	@Test
	public void startRunsTheRegisteredHookWithTheApplication() throws Exception {
		new UniHost();
		assertSame(RuntimeEnvironment.getApplication(), Tools.app);
	}

	@Test
	public void mountedComponentLeavesItsViewWithoutParent() throws Exception {
		assertNull(new UniHost().view.getParent());
	}
}
