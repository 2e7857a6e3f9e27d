/*
 * Receives payment results and turns a successful purchase into stored and in-memory unlocks. On
 * success it always stores the event name as a true flag in the app's preferences, then applies
 * the effect for the known item names: registration launches the emulator from the menu, and
 * weapon or life items call the running emulator's FunActive, set EmulatorActivity's static unlock
 * flags and current weapon and refresh its item display. Item events expect sender to be an
 * EmulatorActivity, while registration may come from either screen. Failed results are only
 * logged.
 */
package hz.xfire.nes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.garteza.Emulator;
import com.garteza.EmulatorActivity;

import hz.xfire.payment.PaymentListener;

import java.io.File;

class PaymentCallback implements PaymentListener {
	final MainActivity activity;
	PaymentCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPaymentResult(Context sender, String event, int result) {
		// Result 1 counts as success; any other value falls to the log-only branch.
		if (result == 1) {
			SharedPreferences settings = activity.getSharedPreferences(MainActivity.prefsName, 0);
			SharedPreferences.Editor editor = settings.edit();
			// The event name doubles as the preference key, so an unlisted event is stored as a
			// flag and nothing else happens.
			editor.putBoolean(event, true);
			editor.commit();

			if (event.equals("注册")) {
				EmulatorActivity.registered = true;
			}

			if (event.equals("注册")) {
				// When registration was bought inside the emulator, the game is already running,
				// so no new emulator is launched.
				if (sender.getClass().getSimpleName().equals("EmulatorActivity"))
					return;
				
				String path = MainActivity.filesDir + "/" + MainActivity.romFileName;
				File file = new File(path);
				// Without the copied ROM there is nothing to launch, so the method stops silently.
				if (!file.exists())
					return;

				// Jump to the quick start.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path), MainActivity.instance, EmulatorActivity.class);
				MainActivity.instance.startActivity(intent);
			} else if (event.equals("生命无限")) {
				if (Emulator.getInstance() != null)
					Emulator.getInstance().FunActive(0);
				// The cast requires sender to be an EmulatorActivity; the menu screen never
				// requests these items.
				EmulatorActivity emulator = (EmulatorActivity) sender;
				emulator.updateItems();
			} else if (event.equals("超级散弹")) {
				if (Emulator.getInstance() != null)
					Emulator.getInstance().FunActive(1);
				EmulatorActivity.scatterUnlocked = true;
				// Buying a weapon also selects it: 0 scatter, 1 laser, 2 spin.
				EmulatorActivity.currentWeapon = 0;
				EmulatorActivity emulator = (EmulatorActivity) sender;
				emulator.updateItems();
			} else if (event.equals("激光弹")) {
				if (Emulator.getInstance() != null)
					Emulator.getInstance().FunActive(2);
				EmulatorActivity.laserUnlocked = true;
				EmulatorActivity.currentWeapon = 1;
				EmulatorActivity emulator = (EmulatorActivity) sender;
				emulator.updateItems();
			} else if (event.equals("旋转弹")) {
				if (Emulator.getInstance() != null)
					Emulator.getInstance().FunActive(3);
				EmulatorActivity.spinUnlocked = true;
				EmulatorActivity.currentWeapon = 2;
				EmulatorActivity emulator = (EmulatorActivity) sender;
				emulator.updateItems();
			} else if (event.equals("经典礼包")) {
				Log.d("XFire", "SDFSDFSDFSDFSDFSDF");
				SharedPreferences prefs = activity.getSharedPreferences(MainActivity.prefsName, 0);
				SharedPreferences.Editor editor2 = prefs.edit();
				// The bundle stores the four individual item flags in addition to its own flag
				// stored above.
				editor2.putBoolean("生命无限", true);
				editor2.putBoolean("超级散弹", true);
				editor2.putBoolean("激光弹", true);
				editor2.putBoolean("旋转弹", true);
				editor2.commit();
				// Only indices 0 and 1 are activated here, while all three weapon unlock flags are
				// set below.
				if (Emulator.getInstance() != null) {
					Emulator.getInstance().FunActive(0);
					Emulator.getInstance().FunActive(1);
				}
				EmulatorActivity.scatterUnlocked = true;
				EmulatorActivity.laserUnlocked = true;
				EmulatorActivity.spinUnlocked = true;
				// The current weapon is raised to 0 only when negative; an already chosen weapon
				// such as 2 stays selected.
				if (EmulatorActivity.currentWeapon < 0)
					EmulatorActivity.currentWeapon = 0;
				EmulatorActivity emulator = (EmulatorActivity) sender;
				emulator.updateItems();
			}
		} else {
			Log.d("NesPay", "Failed");
		}
	}
}
