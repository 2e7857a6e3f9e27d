package hz.xfire.nes;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final SoundToggleListener outer;

	EmptyDialogListener(SoundToggleListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
