/*
 * Stand-in for the uni-app host SDK, which no registry serves: only what this plug-in uses.
 */
package io.dcloud.feature.uniapp.ui.action;

/** A component's data from the page. */
public class AbsComponentData {
}
