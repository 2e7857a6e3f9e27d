/*
 * Stand-in for the ad service's session: it shows no ads.
 */
package hz.xfire.ads;

import android.content.Context;

public class AdSession {
	public static void init(Context context) {
	}

	public static void pause(Context context) {
	}

	public static void resume(Context context) {
	}
}
