/*
 * Shows an About dialog whose message appends the installed package's version name, falling back
 * to "1.0" when the package lookup fails.
 */
package hz.xfire.nes;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final MainActivity activity;

	AboutClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String versionName = "";
		String pkName = activity.getPackageName();
		try {
			// Flag 0 asks for no extra package details; only versionName is read from the result.
			versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "1.0";
			e.printStackTrace();
		}

		new AlertDialog.Builder(activity).setTitle("关于").setMessage("超级魂斗罗 " + versionName)
				.setPositiveButton("确定", null).show();

	}
}
