/*
 * Stand-in for the uni-app host SDK, which no registry serves: only what this plug-in uses.
 */
package io.dcloud.feature.uniapp.bridge;

/** Hands a result back to the page. */
public interface UniJSCallback {
	void invoke(Object data);
}
