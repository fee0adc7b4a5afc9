/*
 * Plays one audio source with a MediaPlayer, driving a play button, an optional seek bar and a
 * progress dialog. Construction shows the dialog and prepares the player asynchronously. Once it
 * is prepared, playback starts, a handler updates the seek bar as a percentage every 300 ms, and
 * the button and seek bar get their listeners. stopPlayback is the shared teardown for cancel,
 * error, completion, a tap while playing and a failed setup. It releases the player, stops the
 * updates, resets the views and clears the static instance.
 */
package app.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.io.IOException;

public class PlayerController {

	/**
	 * stopPlayback sets this back to null.
	 */
	public static PlayerController instance = null;
	public Context context = null;
	public ImageView playButton = null;
	public ImageView thumbnail = null;
	public MediaPlayer player;
	public SeekBar seekBar = null;
	public ProgressDialog progressDialog;
	/**
	 * Bound to the constructing thread's looper, so the progress updates run on that thread.
	 */
	public Handler handler = new Handler();
	public Runnable progressRunnable = new ProgressUpdater();
	public String dataSource = null;

	public PlayerController(Context context, SeekBar seekBar,
			ImageView playButton, ImageView thumbnail, String dataSource) {

		// The seek bar is optional, and it stays disabled until the player is prepared.
		if (seekBar != null) {
			this.seekBar = seekBar;
			this.seekBar.setProgress(0);
			this.seekBar.setSecondaryProgress(0);
			this.seekBar.setEnabled(false);
		}
		this.context = context;
		this.playButton = playButton;
		this.thumbnail = thumbnail;
		this.dataSource = dataSource;

		try {
			// Failures inside preparePlayer, such as prepareAsync on a player with no source, land
			// here.
			preparePlayer(context);
		} catch (Exception e) {
			e.printStackTrace();
			// A source that can't be opened leaves nothing to prepare: the player is released
			// and the dialog closed.
			stopPlayback();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public final void preparePlayer(Context context) {
		// The dialog can be cancelled, and cancelling it stops and releases the player even during
		// preparation.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new CancelListener());
		progressDialog.setMessage("Fetching data...");
		progressDialog.show();

		player = new MediaPlayer();
		try {
			// An IOException here is only logged; prepareAsync then throws on the idle player,
			// and the constructor releases it.
			player.setDataSource(dataSource);
		} catch (IOException e) {
			e.printStackTrace();
		}
		player.setOnPreparedListener(new PreparedListener());
		player.setOnCompletionListener(new CompletionListener());
		player.setOnErrorListener(new ErrorListener());
		// Returns at once; PreparedListener runs when the source is ready, or ErrorListener on
		// failure.
		player.prepareAsync();
	}

	public class ProgressUpdater implements Runnable {

		public void run() {
			if (seekBar != null) {
				// Progress is a percentage of duration: 45000 ms into a 180000 ms track gives
				// 45000*100/180000 = 25.
				seekBar.setProgress(player.getCurrentPosition() * 100
						/ player.getDuration());
			}
			// Reposts itself, so the updates continue until stopPlayback removes the runnable.
			scheduleProgressUpdate();
		}
	}

	public void scheduleProgressUpdate() {
		// Posts one update 300 ms from now on the handler's thread.
		handler.postDelayed(progressRunnable, 300);
	}

	public class CancelListener implements DialogInterface.OnCancelListener {

		public void onCancel(DialogInterface arg0) {
			stopPlayback();
		}
	}

	public void stopPlayback() {
		if (player != null) {
			// The listeners are detached first, so a late prepare or buffering event cannot reach
			// the player after it is released and nulled.
			player.setOnPreparedListener(null);
			player.setOnBufferingUpdateListener(null);
			try {
				// stop() throws while the player is still idle or preparing, or after an error;
				// release() is allowed in every state.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			// Null marks the controller as stopped; the click and seek listeners check for it.
			player = null;
		}
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
			seekBar.setSecondaryProgress(0);
		}
		// playButton is used without a null check, so it must be supplied.
		playButton.setImageResource(R.drawable.ic_pause_stop);
		playButton.setVisibility(View.GONE);
		// Shows the activity's separate play view; the context must be an Activity, and any
		// failure here is only logged.
		try {
			((Activity) context).findViewById(R.id.imageView_play)
					.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		instance = null;
	}

	public class PreparedListener implements MediaPlayer.OnPreparedListener {

		public void onPrepared(MediaPlayer player) {
			// Preparation is done, so the dialog closes and playback starts at once.
			progressDialog.dismiss();
			PlayerController.this.player.start();
			if (seekBar != null) {
				seekBar.setEnabled(true);
			}
			playButton.setImageResource(R.drawable.ic_pause_stop);

			scheduleProgressUpdate();
			// The buffering and seek listeners are attached only after prepare, when the duration
			// is known.
			PlayerController.this.player
					.setOnBufferingUpdateListener(new BufferingListener());
			if (seekBar != null) {
				seekBar.setOnSeekBarChangeListener(new SeekListener());
			}
			playButton.setOnClickListener(new PlayPauseClickListener());
		}
	}

	public class PlayPauseClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (player != null) {
				// A tap while playing stops and releases the player rather than pausing it.
				if (player.isPlaying()) {
					if (handler != null) {
						handler.removeCallbacks(progressRunnable);
					}
					stopPlayback();
				} else {
					scheduleProgressUpdate();

					playButton.setImageResource(R.drawable.ic_pause_stop);

					player.start();
				}
			}
		}
	}

	public class SeekListener implements SeekBar.OnSeekBarChangeListener {

		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		}

		public void onStartTrackingTouch(SeekBar arg0) {
		}

		public void onStopTrackingTouch(SeekBar arg0) {
			if (player != null) {
				int duration = player.getDuration();
				// Maps the percentage back to milliseconds: progress 50 on a 180000 ms track seeks
				// to 90000.
				player.seekTo(arg0.getProgress() * duration / 100);
			}
		}
	}

	public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

		public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
			if (seekBar != null) {
				// arg1 is the buffered percentage, on the same 0–100 scale as the progress.
				seekBar.setSecondaryProgress(arg1);
			}
		}
	}

	public class ErrorListener implements MediaPlayer.OnErrorListener {
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			stopPlayback();
			// The dialog may still be showing if the error came during preparation.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			return false;
		}
	}

	public class CompletionListener implements MediaPlayer.OnCompletionListener {
		public void onCompletion(MediaPlayer arg0) {
			// The end of playback tears everything down, just as a stop tap does.
			stopPlayback();

		}
	}

}
