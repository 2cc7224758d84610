/*
 * Application that, when created, passes itself once to every callback registered in the static
 * list, then sets the list to null, so callbacks must be added before onCreate.
 */
package com.zenvono.pay;

import android.app.Application;

import java.util.ArrayList;

public class OtherApplication extends Application {
	public interface ApplicationCallback {
		public void call(Application app);
	}
	
	public static ArrayList<ApplicationCallback> callbacks = new ArrayList<ApplicationCallback>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		for (ApplicationCallback cb : callbacks) {
			cb.call(this);
		}
		callbacks = null;
	}
}
