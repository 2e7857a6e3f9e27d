/*
 * Stand-in for the maker's SDK start-up: it does nothing.
 */
package hz.xfire.common;

import android.content.Context;

public class CommonSdk {
	public static void init(Context context) {
	}
}
