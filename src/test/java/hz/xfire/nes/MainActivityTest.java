package hz.xfire.nes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garteza.EmulatorActivity;
import com.umeng.analytics.MobclickAgent;

import hz.xfire.hundouluo.R;
import hz.xfire.payment.PaymentManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String[] ITEMS = { "注册", "生命无限", "超级散弹", "激光弹", "旋转弹", "经典礼包" };

	@Before
	public void deviceCanPlayMusic() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void unpaid() {
		PaymentManager.setPaidForTest(false);
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.prefsName, 0);
	}

	AlertDialog click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchCopiesAssetsSetsUpMenuAndPlaysMusicInFront() throws IOException {
		File rom = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hdl.nes");
		try (FileWriter w = new FileWriter(rom)) {
			w.write("kept");
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertEquals(4, rom.length());
		assertTrue(new File(activity.getFilesDir(), "hdl.ss0").exists());
		assertTrue(prefs().getBoolean("soundenabled", false));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView2).getVisibility());
		ViewGroup.LayoutParams lp = activity.findViewById(R.id.imageView1).getLayoutParams();
		assertEquals(488, lp.width);
		assertEquals(131, lp.height);
		for (int id : new int[] { R.id.imageView1, R.id.imageViewSetting, R.id.imageViewHelp, R.id.imageViewAbout,
				R.id.imageViewMoreGame })
			assertTrue(activity.findViewById(id).hasOnClickListeners());

		assertEquals(State.STARTED, shadowOf(activity.bgMusic).getState());
		controller.pause();
		assertEquals(State.PAUSED, shadowOf(activity.bgMusic).getState());
	}

	@Test
	public void soundDialogFlipsSoundAndMusic() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = click(activity, R.id.imageViewSetting);
		assertEquals("音效设置，当前开。", shadowOf(dialog).getTitle().toString());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("soundenabled", false));
		assertEquals(State.STARTED, shadowOf(activity.bgMusic).getState());

		press(click(activity, R.id.imageViewSetting), AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("soundenabled", true));
		assertEquals(State.STOPPED, shadowOf(activity.bgMusic).getState());

		dialog = click(activity, R.id.imageViewSetting);
		assertEquals("音效设置，当前关。", shadowOf(dialog).getTitle().toString());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("soundenabled", false));
		assertEquals(State.STARTED, shadowOf(activity.bgMusic).getState());
	}

	@Test
	public void helpAndAboutShowTheirDialogs() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertTrue(shadowOf(click(activity, R.id.imageViewHelp)).getMessage().toString().contains("跳跃键"));
		assertEquals("超级魂斗罗 1.0", shadowOf(click(activity, R.id.imageViewAbout)).getMessage().toString());
	}

	@Test
	public void moreGamesAsksTheStore() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.imageViewMoreGame).performClick();
		assertFalse(ShadowLog.getLogsForTag("GameInterface").isEmpty());
	}

	Intent startGame(MainActivity activity) {
		activity.findViewById(R.id.imageView1).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startOpensGameInFreePlayOrWhenRegistered() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		prefs().edit().putLong("regtime", 179).commit();
		Intent intent = startGame(activity);
		assertEquals(EmulatorActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(activity.getFilesDir() + "/hdl.nes", intent.getData().getPath());

		prefs().edit().putLong("regtime", 180).commit();
		assertNull(startGame(activity));
		assertFalse(prefs().contains("注册"));

		PaymentManager.setPaidForTest(true);
		assertNotNull(startGame(activity));
		assertTrue(prefs().getBoolean("注册", false));
		PaymentManager.setPaidForTest(false);
		assertNotNull(startGame(activity));
	}

	@Test
	public void startWithoutRomOpensNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		new File(activity.getFilesDir(), "hdl.nes").delete();
		assertNull(startGame(activity));
		prefs().edit().putBoolean("注册", true).commit();
		assertNull(startGame(activity));
	}

	void receiveFree(String cmhe) throws JSONException {
		MobclickAgent.getOnlineConfigureListener()
				.onDataReceived(new JSONObject().put("free", new JSONObject().put("cmhe", cmhe).toString()));
	}

	@Test
	public void onlineConfigSetsOrClearsAllItems() throws JSONException {
		Robolectric.setupActivity(MainActivity.class);
		receiveFree("true");
		receiveFree("maybe");
		MobclickAgent.getOnlineConfigureListener().onDataReceived(null);
		for (String item : ITEMS)
			assertTrue(item, prefs().getBoolean(item, false));
		receiveFree("reset");
		for (String item : ITEMS)
			assertFalse(item, prefs().getBoolean(item, true));
	}
}
