/*
 * Opens the sound settings dialog from the menu, showing the stored sound state and offering a
 * button that flips it through SoundDialogListener and a return button that does nothing.
 */
package hz.xfire.nes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SoundToggleListener implements View.OnClickListener {
	final MainActivity activity;

	SoundToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SharedPreferences settings = activity.getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
		// Default false, so with no stored value the dialog reports sound as off and offers to
		// turn it on.
		boolean soundEnabled = settings.getBoolean("soundenabled", false);
		// The title and the positive button label both follow the stored flag; the state is passed
		// to SoundDialogListener so the click applies its inverse.
		new AlertDialog.Builder(activity).setTitle("音效设置，" + (soundEnabled ? "当前开。" : "当前关。"))
				.setPositiveButton(soundEnabled ? "关闭" : "开启", new SoundDialogListener(this, soundEnabled))
				.setNegativeButton("返回", new EmptyDialogListener(this)).show();
	}

}
