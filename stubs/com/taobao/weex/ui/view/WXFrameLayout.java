/*
 * Stand-in for the uni-app host SDK, which no registry serves: only what this plug-in uses.
 */
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The host's FrameLayout for a component's view. */
public class WXFrameLayout extends FrameLayout {
	public WXFrameLayout(Context context) {
		super(context);
	}
}
