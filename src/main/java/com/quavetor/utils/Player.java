/*
 * Plays a network audio URL through a MediaPlayer supplied by the caller and drives a seek bar and
 * two time labels. playUrl resets the player and prepares it asynchronously. onPrepared then shows
 * the total time and calls play, which starts a once-a-second progress task on the main looper.
 * pause and stop remove that task, and until then it reschedules itself even while the player is
 * idle.
 */
package com.quavetor.utils;

import java.util.Locale;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * FM播放器：用给定的MediaPlayer播放网络音频，每秒更新进度条和当前时间、总时长
 */
public class Player implements MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private final SeekBar skbProgress;
	private final TextView tvCurrent, tvTotal;
	/**
	 * Main-looper handler, so progress updates run on the UI thread whichever thread calls play.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			// Skips the update when paused or not ready but still reschedules below, so the loop
			// runs until removeCallbacks.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Multiplies before dividing to keep integer precision, e.g. max 100 at 30,000
					// of 120,000 ms gives 25; a duration that is not positive is skipped.
					skbProgress.setProgress(skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration);
				}
				tvCurrent.setText(time(mediaPlayer.getCurrentPosition()));
			}
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SeekBar skbProgress, TextView tvCurrent, TextView tvTotal, MediaPlayer mediaPlayer) {
		this.skbProgress = skbProgress;
		this.tvCurrent = tvCurrent;
		this.tvTotal = tvTotal;
		this.mediaPlayer = mediaPlayer;
		// Registers itself, so each successful prepare shows the total and starts playback.
		mediaPlayer.setOnPreparedListener(this);
	}

	public void playUrl(String url) {
		try {
			// reset returns the player to the idle state, which setDataSource needs on a player
			// used before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtils.e("playUrl " + url + ": " + e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		tvTotal.setText(time(mp.getDuration()));
		play();
	}

	public void play() {
		mediaPlayer.start();
		// Removing first keeps only one progress loop even when play is called again.
		handler.removeCallbacks(progress);
		handler.post(progress);
	}

	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeCallbacks(progress);
	}

	public void stop() {
		handler.removeCallbacks(progress);
		mediaPlayer.stop();
	}

	private static String time(int millis) {
		// Negative times clamp to 0; e.g. 125,000 ms gives 125 s, shown as "02:05", and minutes
		// are not capped at 59.
		int seconds = Math.max(0, millis) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
