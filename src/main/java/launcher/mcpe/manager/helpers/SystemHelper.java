/*
 * Reports the package name of the foreground process, or an empty string when the system denies
 * the lookup.
 */
package launcher.mcpe.manager.helpers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Build;
import android.util.Log;

public class SystemHelper {
	private static final String TAG = SystemHelper.class.getSimpleName();

	public static String getRunningProcessPackageName(ActivityManager am) {
		String result;
		try {
			// On API 21 and up it reads the first running app process; older versions read the
			// package of the top task's activity.
			if (Build.VERSION.SDK_INT > 20) {
				result = am.getRunningAppProcesses().get(0).processName;
			} else {
				// this is deprecated, but still works on Android < 5.0
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				result = cn.getPackageName();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.w(TAG, "getRunningProcessPackageName");
			result = "";
		}

		return result;
	}
}
