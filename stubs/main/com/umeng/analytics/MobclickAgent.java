/* Stand-in for the analytics SDK's online parameters (its served versions have no getConfigParams):
 * a parameter KEY is the Java system property umeng.KEY, "" where it is unset. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	
	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng." + key, "");
	}
}
