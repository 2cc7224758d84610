// Stand-in for the Testin "Bugout" crash-reporting SDK: it only records the lifecycle and touch
// hooks it is told about.
package com.testin.agent;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bugout {

	/** Each hook call as "onResume:Name", "onPause:Name" or "touch:Name:action", oldest first. */
	public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Activity activity) {
		records.add("onResume:" + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		records.add("onPause:" + activity.getClass().getSimpleName());
	}

	public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
		records.add("touch:" + activity.getClass().getSimpleName() + ":" + event.getActionMasked());
	}
}
