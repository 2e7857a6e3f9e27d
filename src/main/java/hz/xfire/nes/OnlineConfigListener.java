/*
 * Handles remote configuration pushed through the analytics SDK: it reads a JSON string under the
 * "free" key and, from its "cmhe" field, sets all six unlock flags in the app's preferences to
 * true or to false. "true" grants them, "reset" clears them, and any other value or any parse
 * error leaves the preferences unchanged. The flags written here are the same keys that
 * PaymentCallback sets after a purchase and that StartGameClickListener reads.
 */
package hz.xfire.nes;

import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {
	final MainActivity activity;

	OnlineConfigListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataReceived(JSONObject data) {
		String config = "";
		// With no pushed data, falls back to the SDK's stored value for the "free" parameter.
		if (data == null) {
			config = MobclickAgent.getConfigParams(activity, "free");
		} else {
			try {
				// A missing "free" key throws JSONException, which is swallowed and leaves config
				// empty.
				Object obj = data.get("free");
				if (obj != null) {
					config = obj.toString();
				}
			} catch (JSONException e) {
			}
		}

		// An empty config means nothing to apply, so the stored flags are untouched.
		if (config.isEmpty())
			return;

		try {
			// The "free" value must itself be JSON text, e.g. {"cmhe":"true"}; a missing "cmhe"
			// field throws and ends the method.
			JSONObject o = new JSONObject(config);
			String cmhe = o.getString("cmhe");
			if (cmhe == null)
				return;

			// Only the exact strings "true" and "reset" act; for example "TRUE" matches neither
			// branch.
			if (cmhe.equals("true")) {
				SharedPreferences settings = activity.getSharedPreferences(MainActivity.prefsName, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("注册", true);
				editor.putBoolean("生命无限", true);
				editor.putBoolean("超级散弹", true);
				editor.putBoolean("激光弹", true);
				editor.putBoolean("旋转弹", true);
				editor.putBoolean("经典礼包", true);
				// commit writes synchronously, so the flags are stored once this returns.
				editor.commit();
			} else if (cmhe.equals("reset")) {
				SharedPreferences settings = activity.getSharedPreferences(MainActivity.prefsName, 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("注册", false);
				editor.putBoolean("生命无限", false);
				editor.putBoolean("超级散弹", false);
				editor.putBoolean("激光弹", false);
				editor.putBoolean("旋转弹", false);
				editor.putBoolean("经典礼包", false);
				editor.commit();
			}
		} catch (JSONException e) {
		}
	}

}
