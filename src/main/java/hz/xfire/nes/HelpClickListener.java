/*
 * Shows a fixed help dialog describing the on-screen controls and the continue button, with one
 * confirm button that only dismisses it.
 */
package hz.xfire.nes;

import android.app.AlertDialog;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
	final MainActivity activity;

	HelpClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
				.setTitle("帮助")
				.setMessage(
						"左侧方向键操作方向，按住下键可以趴在地上。右侧攻击键攻击，跳跃键跳跃。" +
						"下键配合跳跃键可以从高台往下跳。\n" +
						"关卡结束时请按继续按钮前往下一关！")
				.setPositiveButton("确定", null).show();

	}
}
