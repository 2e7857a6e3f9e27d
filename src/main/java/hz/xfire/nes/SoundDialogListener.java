package hz.xfire.nes;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import hz.xfire.common.AudioLoader;

class SoundDialogListener implements DialogInterface.OnClickListener {
	private final boolean soundEnabled;
	final SoundToggleListener outer;

	SoundDialogListener(SoundToggleListener outer, boolean soundEnabled) {
		this.outer = outer;
		this.soundEnabled = soundEnabled;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences settings = outer.activity.getSharedPreferences(MainActivity.prefsName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("soundenabled", !soundEnabled);
		editor.commit();
		if (!soundEnabled) {
			if (outer.activity.bgMusic != null)
				outer.activity.bgMusic.release();
			outer.activity.bgMusic = AudioLoader.createPlayer(outer.activity, "bg.mp3");
			if (outer.activity.bgMusic == null)
				return;
			outer.activity.bgMusic.setLooping(true);
			outer.activity.bgMusic.start();
		} else {
			if (outer.activity.bgMusic != null)
				outer.activity.bgMusic.stop();
		}
	}
}
