/*
 * Stand-in for the analytics service and its online parameters. There is no server here: it
 * delivers no parameters, and getConfigParams answers "" as with nothing cached.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {
	private static UmengOnlineConfigureListener listener;

	public static void updateOnlineConfig(Context context) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}

	/** The listener the app registered, to which the service would deliver parameters. */
	public static UmengOnlineConfigureListener getOnlineConfigureListener() {
		return listener;
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
