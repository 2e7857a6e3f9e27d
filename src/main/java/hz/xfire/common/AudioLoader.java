package hz.xfire.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class AudioLoader {
	/**
	 * A player prepared from the asset, or null when one cannot be made.
	 */
	public static MediaPlayer createPlayer(Context context, String asset) {
		try (AssetFileDescriptor afd = context.getAssets().openFd(asset)) {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			return player;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
