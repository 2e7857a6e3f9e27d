/*
 * Opens the billing SDK's more-games page when the menu button is tapped.
 */
package hz.xfire.nes;

import android.view.View;

import cn.cmgame.billing.api.GameInterface;

class MoreGamesClickListener implements View.OnClickListener {
	final MainActivity activity;

	MoreGamesClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GameInterface.viewMoreGames(activity);

	}
}
