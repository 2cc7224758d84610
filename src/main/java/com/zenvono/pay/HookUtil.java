/*
 * Creates and starts an extra Application of a named class inside the running process, using
 * Reflect on the framework's ActivityThread. The class is loaded by HookUtil's own class loader,
 * built on the host's base context, given onCreate and added to the thread's application list.
 * With replaceAll it also becomes the package's, the context's and the thread's main application.
 * Returns null if the Instrumentation cannot be read or any step throws.
 */
package com.zenvono.pay;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public class HookUtil {
	@SuppressWarnings("unchecked")
	public static Application makeApplication(Context hostContext, String appPathName) {
		return makeApplication(hostContext, appPathName, false);
	}
	
	@SuppressWarnings("unchecked")
	public static Application makeApplication(Context hostContext, String appPathName, boolean replaceAll) {
		hostContext = hostContext.getApplicationContext();
		Class<?> activityThreadClass = Reflect.classFrom("android.app.ActivityThread");
		Object sCurrentActivityThread = Reflect.invokeStaticMethod(activityThreadClass,
				"currentActivityThread", new Class[]{}, new Object[]{});
		Instrumentation mInstrumentation =
				(Instrumentation) Reflect.getFieldValue(sCurrentActivityThread, "mInstrumentation");
		List<Application> mAllApplications =
				(List<Application>) Reflect.getFieldValue(sCurrentActivityThread, "mAllApplications");
		Application app = null;
		if (mInstrumentation != null) {
			try {
				Context base = hostContext;
				// Unwraps nested ContextWrappers down to the innermost base context; a null base
				// stops the walk at the last non-null one.
				while (base instanceof ContextWrapper) {
					base = ((ContextWrapper) base).getBaseContext();
					if (base == null) {
						break;
					}
					hostContext = base;
				}
				app = mInstrumentation.newApplication(HookUtil.class.getClassLoader(),
						appPathName, hostContext);
				mInstrumentation.callApplicationOnCreate(app);
				if (mAllApplications != null) {
					mAllApplications.add(app);
				}
				if (replaceAll) {
					Object mPackageInfo = Reflect.getFieldValue(hostContext, "mPackageInfo");
					Reflect.setFieldValue(mPackageInfo, "mApplication", app);
					Reflect.invokeMethod(hostContext, "setOuterContext",
							new Class[]{Context.class}, new Object[]{app});
					Reflect.setFieldValue(sCurrentActivityThread, "mInitialApplication", app);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return app;
	}
}
