package javax.microedition.lcdui;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;

import javax.microedition.midlet.MIDlet;

/**
 * Background music and sound effects by id. The sound of id n is the file
 * MIDlet.unZipMusicPath + n + ".ogg" (the downloaded .ogg files are unpacked there), or else the
 * one the app carries, the asset "music/" + n + ".ogg". A missing or unplayable sound plays nothing.
 */
public class AudioPlayer {

	/**
	 * Id of the background track last started; startBGMusic skips a track with this id.
	 * stopBGMusic keeps it, so callers reset it to 0 to start the same track again.
	 */
	public static byte curMusicId_bg = 0;

	private MediaPlayer bgPlayer = null;

	public AudioPlayer() {
	}

	/**
	 * Loops track id in the background, replacing the current one. Does nothing when id is
	 * curMusicId_bg.
	 */
	public synchronized void startBGMusic(byte id) {
		if (id == curMusicId_bg) {
			return;
		}
		// The old player is released before the new one is made.
		stopBGMusic();
		// The id is recorded before loading, so a track that fails to load is not retried until
		// curMusicId_bg changes.
		curMusicId_bg = id;
		bgPlayer = createPlayer(id, true);
		if (bgPlayer != null) {
			bgPlayer.start();
		}
	}

	public synchronized void stopBGMusic() {
		if (bgPlayer != null) {
			try {
				// stop can throw in some player states. It is caught so release still runs and the
				// field is cleared.
				bgPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bgPlayer.release();
			bgPlayer = null;
		}
	}

	/**
	 * Plays effect id once, over the background music; the player is released when it ends.
	 */
	public void startAudioMusic(byte id) {
		MediaPlayer player = createPlayer(id, false);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Nothing else holds an effect player; it is freed here when playback ends.
					mp.release();
				}
			});
			player.start();
		}
	}

	/**
	 * The file that holds sound id.
	 */
	private static String getMusicPath(byte id) {
		return MIDlet.unZipMusicPath + id + ".ogg";
	}

	/**
	 * A prepared player for sound id, or null when it is missing or cannot be played.
	 */
	private static MediaPlayer createPlayer(byte id, boolean loop) {
		File file = new File(getMusicPath(id));
		MediaPlayer player = new MediaPlayer();
		try {
			// An unpacked file wins over the bundled asset of the same id.
			if (file.isFile()) {
				player.setDataSource(file.getAbsolutePath());
			} else {
				AssetFileDescriptor fd = MIDlet.activity.getAssets().openFd("music/" + id + ".ogg");
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// The descriptor is closed once the player has its data source.
				fd.close();
			}
			player.setLooping(loop);
			// prepare is synchronous, so the caller waits while the sound loads.
			player.prepare();
			return player;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed player is released at once and null is returned, which callers treat as
			// silence.
			player.release();
			return null;
		}
	}
}
