/*
 * Handles the start button: a registered player, or one whose stored "regtime" is below 180, goes
 * straight to the emulator with the copied ROM, and otherwise the registration purchase is
 * requested. Launching always requires the ROM file in the files directory; if it is missing, the
 * tap does nothing.
 */
package hz.xfire.nes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.garteza.EmulatorActivity;

import hz.xfire.payment.PaymentManager;

import java.io.File;

class StartGameClickListener implements View.OnClickListener {
	final MainActivity activity;

	StartGameClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences(MainActivity.prefsName, 0);
		// Registered players skip the time check entirely.
		if (prefs.getBoolean("注册", false)) {
			String path = MainActivity.filesDir + "/" + MainActivity.romFileName;
			File file = new File(path);
			if (!file.exists())
				return;

			// Jump to the quick start.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path), MainActivity.instance,
					EmulatorActivity.class);
			activity.startActivity(intent);
			return;
		}
		
		// Same preferences file as above, read again before the time check.
		prefs = activity.getSharedPreferences(MainActivity.prefsName, 0);
		// With no stored "regtime" the default 0 is below 180, so the game starts; a stored 200
		// instead opens the purchase.
		long ts = prefs.getLong("regtime", 0);
		if (ts >= 180) {
			// The purchase result arrives in PaymentCallback, which launches the emulator on
			// success when called from this screen.
			PaymentManager.pay(activity, "注册");
		} else {
			// Below the threshold the launch matches the registered path above.
			String path = MainActivity.filesDir + "/" + MainActivity.romFileName;
			File file = new File(path);
			if (!file.exists())
				return;

			// Jump to the quick start.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path), MainActivity.instance,
					EmulatorActivity.class);
			activity.startActivity(intent);
		}
	}
}
