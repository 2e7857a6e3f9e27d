/*
 * Launcher screen that prepares the game files, starts the analytics, ad and payment SDKs, wires
 * the menu buttons to their listeners and plays looping background music. The static fields set in
 * onCreate (instance, filesDir) are read later by PaymentCallback and StartGameClickListener, so
 * they are valid only once this activity has been created. The stored "soundenabled" flag in the
 * shared preferences file named by prefsName decides whether music runs in onResume and is flipped
 * by the sound dialog. Lifecycle callbacks pause, resume and release the player and forward pause
 * and resume to the payment and ad code.
 */
package hz.xfire.nes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import hz.xfire.ads.AdHelper;
import hz.xfire.ads.AdSession;
import hz.xfire.common.AudioLoader;
import hz.xfire.common.CommonSdk;
import hz.xfire.hundouluo.R;
import hz.xfire.payment.PaymentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {
	/**
	 * ROM asset name; it is also the file name under filesDir that the emulator is launched with.
	 */
	public static String romFileName = "hdl.nes";
	public static Activity instance = null;
	public static String filesDir = null;
	public static String prefsName = "hz.xfire.hundouluo";

	/**
	 * Background music player; it may stay null when loading fails, so every use checks for null,
	 * and SoundDialogListener replaces it.
	 */
	MediaPlayer bgMusic = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// Routes the hardware volume keys to the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		MainActivity.instance = this;
		// Must be set before the copies below, since copyAsset builds its target path from it.
		filesDir = getFilesDir().getAbsolutePath();

		// Copy rom file.
		copyAsset(romFileName, false);
		// Both copies pass force=false, so files already present from an earlier launch are kept
		// as they are.
		copyAsset("hdl.ss0", false);

		CommonSdk.init(this);
		new AdHelper();
		AdSession.init(this);

		// Payment
		MobclickAgent.updateOnlineConfig(this);
		// The listener may later write the unlock flags into the same preferences file that this
		// screen and the payment callback read.
		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));

		PaymentManager.init(this, new PaymentCallback(this));
		SharedPreferences settings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Each creation overwrites the stored sound flag with the payment SDK's music setting, so
		// a choice made in the sound dialog lasts only until the activity is next created.
		editor.putBoolean("soundenabled", PaymentManager.isMusicEnabled());
		editor.commit();

		ImageView imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);
		imageViewSetting.setOnClickListener(new SoundToggleListener(this));

		ImageView imageViewHelp = (ImageView) findViewById(R.id.imageViewHelp);
		imageViewHelp.setOnClickListener(new HelpClickListener(this));

		ImageView imageViewAbout = (ImageView) findViewById(R.id.imageViewAbout);
		imageViewAbout.setOnClickListener(new AboutClickListener(this));

		ImageView imageViewMoreGame = (ImageView) findViewById(R.id.imageViewMoreGame);
		imageViewMoreGame.setOnClickListener(new MoreGamesClickListener(this));

		ImageView imageViewRdMenu = (ImageView) findViewById(R.id.imageView2);
		SharedPreferences prefs = getSharedPreferences(prefsName, 0);
		// Hides the image when the "注册" flag is stored or the constant string comparison holds.
		if (prefs.getBoolean("注册", false) || "CMHE".equals("CMHE"))
			imageViewRdMenu.setVisibility(View.INVISIBLE);
		imageViewRdMenu.setPadding(0, 50, 0, 0);

		// 自适应屏幕分辨率
		ImageView imageViewStartGame = (ImageView) findViewById(R.id.imageView1);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		ViewGroup.LayoutParams lp = imageViewStartGame.getLayoutParams();
		// Scales against an 800x480 design size with integer math; multiplying before dividing
		// keeps precision, e.g. a 1280x720 screen gives 1280*488/800 = 780 and 720*131/480 = 196.
		lp.width = width * 488 / 800;
		lp.height = height * 131 / 480;
		imageViewStartGame.setLayoutParams(lp);
		imageViewStartGame.setOnClickListener(new StartGameClickListener(this));

		// 背景音乐
		bgMusic = AudioLoader.createPlayer(this, "bg.mp3");
		// Looping is set here, but playback starts only in onResume and only when the sound flag
		// is on.
		if (bgMusic != null)
			bgMusic.setLooping(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop and release free the native player; the field is nulled afterwards so later
		// callbacks skip it.
		if (bgMusic != null) {
			bgMusic.stop();
			bgMusic.release();
		}
		bgMusic = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bgMusic != null)
			bgMusic.pause();
		// Pausing is forwarded to the payment and ad code after the music is paused.
		PaymentManager.pause(this);
		AdSession.pause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bgMusic != null) {
			SharedPreferences settings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// Default false: music stays silent until the flag has been written as true.
			if (settings.getBoolean("soundenabled", false))
				bgMusic.start();
		}

		PaymentManager.resume(this);
		AdSession.resume(this);
	}

	private void copyAsset(String sourceName, boolean force) {
		// Target is the app's private files directory, set in onCreate.
		String path = filesDir + "/" + sourceName;
		File file = new File(path);
		// Copies when the file is missing, or always when force is true.
		if (!file.exists() || force) {
			try (InputStream is = getAssets().open(sourceName);
					OutputStream os = new FileOutputStream(path)) {
				byte readData[] = new byte[1024];
				int i = 0;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((i = is.read(readData)) > 0) {
					os.write(readData, 0, i);
				}
			} catch (IOException e) {
				// On a read or write failure the partial file is deleted, so the exists() check
				// retries the copy on the next launch.
				Log.d("NES", "NesWriteError");
				e.printStackTrace();
				// 不留下拷贝了一半的文件，下次启动重新拷贝
				file.delete();
			}
		}
	}
}
