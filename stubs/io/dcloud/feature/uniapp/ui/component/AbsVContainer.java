/*
 * Stand-in for the uni-app host SDK, which no registry serves: only what this plug-in uses.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/** A page component holding child views; the host mounts its view and calls it back. */
public abstract class AbsVContainer<T extends ViewGroup> {
	private final UniSDKInstance instance;

	protected AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
		this.instance = instance;
	}

	/** The page instance's Context. */
	public Context getContext() {
		return instance.getContext();
	}

	/** Creates the view that the host puts into the page's layout. */
	protected abstract T initComponentHostView(Context context);

	/** Called by the host once the view is laid out. */
	protected void onFinishLayout() {
	}

	/** The host hands on the result of a screen that the page's Activity started. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
