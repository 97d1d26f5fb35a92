/*
 * Stand-in for the uni-app host SDK, which no registry serves: only what this plug-in uses.
 */
package io.dcloud.feature.uniapp;

import android.app.Application;

/** A plug-in's hook, which the host creates and starts with the application. */
public interface UniAppHookProxy {
	void onCreate(Application application);

	void onSubProcessCreate(Application application);
}
