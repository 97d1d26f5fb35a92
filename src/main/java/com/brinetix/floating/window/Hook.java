/*
 * Hands the Application to Tools at main-process start; WindowView reads it for the overlay
 * permission check.
 */
package com.brinetix.floating.window;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class Hook implements UniAppHookProxy {

	@Override
	public void onCreate(Application application) {
		Tools.setApp(application);
	}

	@Override
	public void onSubProcessCreate(Application application) {
		
	}
}
