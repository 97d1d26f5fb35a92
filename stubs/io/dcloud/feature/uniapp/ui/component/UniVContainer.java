/*
 * Stand-in for the uni-app host SDK, which no registry serves: only what this plug-in uses.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

/** The base of a plug-in's container component. */
public abstract class UniVContainer<T extends ViewGroup> extends AbsVContainer<T> {
	public UniVContainer(UniSDKInstance instance, AbsVContainer parent, String instanceId, boolean isLazy, AbsComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	public UniVContainer(UniSDKInstance instance, AbsVContainer parent, boolean isLazy, AbsComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}

	public UniVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
	}
}
