/*
 * Dialog button handler whose click does nothing, so the sound dialog's return button just closes
 * the dialog; the stored toggle reference is never read.
 */
package hz.xfire.nes;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final SoundToggleListener soundToggle;

	EmptyDialogListener(SoundToggleListener soundToggle) {
		this.soundToggle = soundToggle;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
