// Stand-in for the old Google Analytics EasyTracker library: an activity whose screen views would be
// tracked. No analytics service is reachable from this build, so it tracks nothing.
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
