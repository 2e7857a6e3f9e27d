package hz.xfire.nes;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

class SoundToggleListener implements View.OnClickListener {
	final MainActivity activity;

	SoundToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		boolean befenabled = false;
		SharedPreferences settings = activity.getSharedPreferences(MainActivity.prefsName, 0);
		befenabled = settings.getBoolean("soundenabled", false);
		new AlertDialog.Builder(activity).setTitle("音效设置，" + (befenabled ? "当前开。" : "当前关。"))
				.setPositiveButton(befenabled ? "关闭" : "开启", new SoundDialogListener(this, befenabled))
				.setNegativeButton("返回", new EmptyDialogListener(this)).show();
	}

}
