/*
 * Handles the positive button of the sound dialog: it stores the opposite of the sound state
 * captured when the dialog opened and starts or stops the menu's background music to match.
 * Turning music on replaces the activity's player with a fresh looping one; turning it off only
 * stops the existing player.
 */
package hz.xfire.nes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import hz.xfire.common.AudioLoader;

class SoundDialogListener implements DialogInterface.OnClickListener {
	/**
	 * State at the time the dialog was built, not re-read on click; the button always applies its
	 * inverse.
	 */
	private final boolean soundEnabled;
	final SoundToggleListener soundToggle;

	SoundDialogListener(SoundToggleListener soundToggle, boolean soundEnabled) {
		this.soundToggle = soundToggle;
		this.soundEnabled = soundEnabled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences settings = soundToggle.activity.getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("soundenabled", !soundEnabled);
		editor.commit();
		// Enabling music: the old player is released and a new one is created, since a stopped
		// player cannot simply be started again.
		if (!soundEnabled) {
			if (soundToggle.activity.bgMusic != null)
				soundToggle.activity.bgMusic.release();
			soundToggle.activity.bgMusic = AudioLoader.createPlayer(soundToggle.activity, "bg.mp3");
			// If the new player cannot be created, the stored flag remains on but no music plays.
			if (soundToggle.activity.bgMusic == null)
				return;
			soundToggle.activity.bgMusic.setLooping(true);
			soundToggle.activity.bgMusic.start();
		} else {
			// Disabling only stops the player without releasing it; onResume then skips it because
			// the stored flag is now false.
			if (soundToggle.activity.bgMusic != null)
				soundToggle.activity.bgMusic.stop();
		}
	}
}
