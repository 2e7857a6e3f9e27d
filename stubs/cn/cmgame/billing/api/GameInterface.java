/*
 * Stand-in for the carrier's store: there is no store here, so it only logs the request.
 */
package cn.cmgame.billing.api;

import android.content.Context;
import android.util.Log;

public class GameInterface {
	public static void viewMoreGames(Context context) {
		Log.i("GameInterface", "viewMoreGames");
	}
}
