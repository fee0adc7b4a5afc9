package talnobex.music.mp3cutter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.ffmpeg.ExtractCallback;
import app.ffmpeg.FfmpegRunner;
import app.ffmpeg.LogCallback;
import app.media.ui.NotificationDialog;
import app.ringtone.SaveActionDialog;
import app.ringtone.SaveDialog;
import app.ringtone.SelectionCallback;
import app.ringtone.TrackInfoLoader;

/**
 * The audio cutter. Opened with ACTION_EDIT and the audio file's path as data: shows the title,
 * a start and an end marker over the file's length, plays the part between them, and saves that
 * part, cut by ffmpeg, as music, alarm, notification or ringtone.
 */
public class RingdroidEditActivity extends AppCompatActivity implements MarkerView.MarkerListener {
    /** SaveDialog's reply.arg1: the order of its type list. */
    public static final int TYPE_MUSIC = 0;
    public static final int TYPE_ALARM = 1;
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_RINGTONE = 3;

    public String filePath;
    public String title;
    public String artist;
    public int durationMs;
    public int startMs;
    /**
     * setMarker always keeps 0 <= startMs <= endMs <= durationMs.
     */
    public int endMs;

    public MediaPlayer player;
    public boolean playing;
    /**
     * Uses the main looper, so playWatcher and the layout posts run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public View track;
    public View selection;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public TextView startText;
    public TextView endText;
    public TextView lengthText;
    public Button playButton;

    /** Raw x and marker time where the current touch began. */
    public float touchStartX;
    public int touchStartMs;

    public ProgressDialog progressDialog;
    /** The last saved part. */
    public File savedFile;
    /** The dialog shown after a ringtone is saved; SaveActionDialog dismisses it. */
    public Dialog afterSaveDialog;
    /** The ringtone the user last asked to make the default. */
    public Uri pendingRingtoneUri;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cutter_editor);
        // openEditor parses the plain path as the data, so its text is the path.
        filePath = getIntent().getData().toString();
        TrackInfoLoader info = new TrackInfoLoader(this, filePath);
        title = info.title;
        artist = info.artist;

        ((TextView) findViewById(R.id.cutter_song_title)).setText(title);
        track = findViewById(R.id.cutter_track);
        selection = findViewById(R.id.cutter_selection);
        startMarker = findViewById(R.id.cutter_start_marker);
        endMarker = findViewById(R.id.cutter_end_marker);
        startText = findViewById(R.id.cutter_start_time);
        endText = findViewById(R.id.cutter_end_time);
        lengthText = findViewById(R.id.cutter_length);
        playButton = findViewById(R.id.cutter_play);
        // This activity handles both markers; the callbacks tell them apart by identity.
        startMarker.setListener(this);
        endMarker.setListener(this);
        playButton.setOnClickListener(new PlayClickListener());
        findViewById(R.id.cutter_save).setOnClickListener(new SaveClickListener());
        findViewById(R.id.cutter_back).setOnClickListener(new BackClickListener());
        // The track's width is 0 until its first layout, so the markers are placed again whenever
        // the width changes.
        track.addOnLayoutChangeListener(new TrackLayoutListener());

        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            // Prepares synchronously. A file that can't be opened closes the editor, and the
            // return stops the rest of setup.
            player.prepare();
        } catch (IOException e) {
            Toast.makeText(this, R.string.cutter_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        player.setOnCompletionListener(new PlayCompletionListener());
        durationMs = player.getDuration();
        startMs = 0;
        endMs = durationMs;
        // Before layout, trackWidth is 0 and every position is 0; TrackLayoutListener places
        // everything again later.
        updateDisplay();
    }

    @Override
    public void onPause() {
        // Stopping playback also removes playWatcher, so it doesn't keep polling a paused player.
        pausePlayback();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removed before release, so playWatcher never calls a released or null player.
        handler.removeCallbacks(playWatcher);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** Width in pixels over which a marker travels from the start to the end of the file. */
    public int trackWidth() {
        // Subtracting the marker's width keeps an end marker at durationMs inside the track.
        // Example: track 500 px, marker 20 px gives 480.
        return Math.max(0, track.getWidth() - startMarker.getWidth());
    }

    public int msToPx(int ms) {
        // long arithmetic avoids int overflow: 600000 ms times 4000 px is past the int range.
        // Example: 600000 ms of 1200000 over 480 px gives 240.
        return durationMs <= 0 ? 0 : (int) ((long) ms * trackWidth() / durationMs);
    }

    public int pxToMs(float px) {
        int width = trackWidth();
        // Truncates toward zero, and a negative px gives negative ms for a drag to the left.
        // Example: 10 px of 480 over 240000 ms gives 5000.
        return width <= 0 ? 0 : (int) (px * durationMs / width);
    }

    /** Places the markers and the selection over the track and writes the times. */
    public void updateDisplay() {
        int startX = msToPx(startMs);
        int endX = msToPx(endMs);
        place(startMarker, startX, startMarker.getLayoutParams().width);
        place(endMarker, endX, endMarker.getLayoutParams().width);
        // The selection spans from the start marker's left edge to the end marker's right edge.
        place(selection, startX, endX - startX + endMarker.getWidth());
        startText.setText(formatTime(startMs));
        endText.setText(formatTime(endMs));
        lengthText.setText(formatTime(endMs - startMs));
    }

    public void place(View view, int left, int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // setLayoutParams is skipped when nothing changed, since each call requests a new layout.
        if (params.leftMargin != left || params.width != width) {
            params.leftMargin = left;
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /** "m:ss.cc", e.g. 65430 ms gives "1:05.43". */
    public static String formatTime(int ms) {
        int hundredths = ms / 10;
        // Locale.US keeps the digits ASCII. Minutes don't wrap into hours: 3725000 ms gives
        // "62:05.00".
        return String.format(Locale.US, "%d:%02d.%02d", hundredths / 6000, hundredths / 100 % 60, hundredths % 100);
    }

    /** Moves a marker to ms; the start stays within 0 and the end, the end within the start and the length. */
    public void setMarker(MarkerView marker, int ms) {
        if (marker == startMarker) {
            // The start may equal the end, giving a zero-length selection, but never passes it.
            startMs = Math.max(0, Math.min(ms, endMs));
        } else {
            endMs = Math.min(durationMs, Math.max(ms, startMs));
        }
        updateDisplay();
    }

    public int markerTime(MarkerView marker) {
        return marker == startMarker ? startMs : endMs;
    }

    /** One D-pad step: a pixel of the track, at least 10 ms. */
    public int stepMs() {
        // At least 10 ms, so a step still moves when one pixel covers less. Example: 480 px over
        // 2400 ms gives pxToMs(1) = 5, so the step is 10.
        return Math.max(10, pxToMs(1));
    }

    @Override
    public void onCenter(MarkerView marker) {
        togglePlayback();
    }

    @Override
    public void moveLeft(MarkerView marker, int step) {
        setMarker(marker, markerTime(marker) - step * stepMs());
    }

    @Override
    public void moveRight(MarkerView marker, int step) {
        setMarker(marker, markerTime(marker) + step * stepMs());
    }

    @Override
    public void onKeyReleased() {
    }

    @Override
    public void onTouchDown(MarkerView marker, float x) {
        touchStartX = x;
        // Drags are measured from where the touch began, not move by move, so rounding errors
        // don't add up.
        touchStartMs = markerTime(marker);
    }

    @Override
    public void onTouchMove(MarkerView marker, float x) {
        setMarker(marker, touchStartMs + pxToMs(x - touchStartX));
    }

    @Override
    public void onTouchUp(MarkerView marker) {
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onFocused(MarkerView marker) {
    }

    /** Plays the chosen part from its start, or pauses it. */
    public void togglePlayback() {
        if (playing) {
            pausePlayback();
            return;
        }
        // Playback always starts at the start marker, not where it was paused.
        player.seekTo(startMs);
        player.start();
        playing = true;
        playButton.setText(R.string.cutter_pause);
        // Polling every 50 ms means playback can run up to about 50 ms past the end marker.
        handler.postDelayed(playWatcher, 50);
    }

    public void pausePlayback() {
        handler.removeCallbacks(playWatcher);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        playing = false;
        playButton.setText(R.string.cutter_play);
    }

    /** Stops the playback when it reaches the end marker. */
    public final Runnable playWatcher = new Runnable() {
        public void run() {
            if (player.getCurrentPosition() >= endMs) {
                pausePlayback();
            } else {
                handler.postDelayed(this, 50);
            }
        }
    };

    public void onSave() {
        pausePlayback();
        // SaveDialog answers by sending reply, which SaveReplyCallback handles on the main thread.
        Message reply = Message.obtain(new Handler(Looper.getMainLooper(), new SaveReplyCallback()));
        new SaveDialog(this, getResources(), title, reply).show();
    }

    /** The folder chosen in the picker, else Audio Cutter on the external storage. */
    public File saveFolder() {
        String defaultFolder = Environment.getExternalStorageDirectory() + "/Audio Cutter";
        // Uses the default until the "pathToSave" preference is set.
        return new File(PreferenceManager.getDefaultSharedPreferences(this).getString("pathToSave", defaultFolder));
    }

    /** Cuts the chosen part into the save folder as name plus the source's extension. */
    public void saveRingtone(String name, int type) {
        File folder = saveFolder();
        // The result of mkdirs is not checked; a folder that already exists is fine.
        folder.mkdirs();
        File out = new File(folder, name + filePath.substring(filePath.lastIndexOf('.')));
        // -ss comes before -i, -t is the length, -vn drops any video stream, and -y overwrites an
        // existing file. Example: 1500 to 4250 ms gives -ss 1.500 -t 2.750.
        String[] cmd = {"-y", "-ss", seconds(startMs), "-i", filePath, "-t", seconds(endMs - startMs),
                "-vn", "-metadata", "title=" + name, out.getAbsolutePath()};
        // The dialog is indeterminate and can't be cancelled; it stays until onSaveFailed or
        // CutCallback.onSuccess dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.cutter_saving), true, false);
        // The binary is extracted first, as MainActivity does; the cut runs once it is in place.
        FfmpegRunner.getInstance(this).run(new LoadBinaryCallback(cmd, out, name, type));
    }

    public static String seconds(int ms) {
        // Locale.US keeps a '.' as the decimal separator instead of a locale's comma.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    public void onSaveFailed(File out) {
        progressDialog.dismiss();
        // The partly written output is removed.
        out.delete();
        Toast.makeText(this, R.string.cutter_save_failed, Toast.LENGTH_SHORT).show();
    }

    /** Enters the saved part in the media store, flagged with its type; returns its uri. */
    public Uri addToMediaStore(File out, String name, int type) {
        String path = out.getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.SIZE, out.length());
        // The MIME type comes from the text after the last dot; an unknown extension leaves
        // MIME_TYPE unset.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));
        if (mimeType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        // The duration stored is the selection's length, not the source file's.
        values.put(MediaStore.Audio.Media.DURATION, endMs - startMs);
        values.put(MediaStore.Audio.Media.IS_MUSIC, type == TYPE_MUSIC);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == TYPE_RINGTONE);
        ContentResolver resolver = getContentResolver();
        Uri collection = MediaStore.Audio.Media.getContentUriForPath(path);
        // A part saved again under the same name replaces its earlier row.
        resolver.delete(collection, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        // The uri is passed to afterSave exactly as insert returns it.
        return resolver.insert(collection, values);
    }

    /** Ringtone: what to do with it; notification: whether to make it the default; else the cut list. */
    public void afterSave(int type, Uri uri) {
        if (type == TYPE_RINGTONE) {
            SaveActionDialog dialog = new SaveActionDialog(this);
            dialog.callback = new SaveActionListener(this, uri);
            afterSaveDialog = dialog;
            dialog.show();
        } else if (type == TYPE_NOTIFICATION) {
            NotificationDialog dialog = new NotificationDialog(this);
            dialog.listener = new NotificationDialogListener(this, dialog, uri);
            dialog.show();
        } else {
            Toast.makeText(this, R.string.cutter_saved, Toast.LENGTH_SHORT).show();
            startActivity(myFilesIntent());
        }
    }

    /** MyVideo on its Audio Cutter tab. */
    public Intent myFilesIntent() {
        Intent intent = new Intent(this, MyVideo.class);
        intent.putExtra("fromMp3Cutter", true);
        return intent;
    }

    /**
     * Whether the app may write system settings; when not, opens the screen where the user grants
     * it and answers false.
     */
    public boolean checkWriteSettingsPermission(Context context) {
        // Below Android 6.0 no runtime grant is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            return true;
        }
        // Opens this package's settings page; the user must come back and try the action again.
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
        return false;
    }

    public class PlayClickListener implements View.OnClickListener {
        public void onClick(View v) {
            togglePlayback();
        }
    }

    public class SaveClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onSave();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    public class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            pausePlayback();
        }
    }

    /** Places the markers again once the track has its width. */
    public class TrackLayoutListener implements View.OnLayoutChangeListener {
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only width changes matter. The post runs updateDisplay after the current layout
            // pass.
            if (right - left != oldRight - oldLeft) {
                handler.post(new Runnable() {
                    public void run() {
                        updateDisplay();
                    }
                });
            }
        }
    }

    /** SaveDialog's reply: obj the name, arg1 the type. */
    public class SaveReplyCallback implements Handler.Callback {
        public boolean handleMessage(Message msg) {
            // obj is the typed name; arg1 is one of the TYPE_ constants.
            saveRingtone(msg.obj.toString(), msg.arg1);
            return true;
        }
    }

    /** Runs the cut once the ffmpeg binary is extracted. */
    public class LoadBinaryCallback extends ExtractCallback {
        public final String[] cmd;
        public final File out;
        public final String name;
        public final int type;

        public LoadBinaryCallback(String[] cmd, File out, String name, int type) {
            this.cmd = cmd;
            this.out = out;
            this.name = name;
            this.type = type;
        }

        @Override
        public void onSuccess() {
            try {
                // Any exception from starting the command counts as a failed save and deletes the
                // output.
                FfmpegRunner.getInstance(RingdroidEditActivity.this).run(cmd, new CutCallback(out, name, type));
            } catch (Exception e) {
                onSaveFailed(out);
            }
        }

        @Override
        public void onFailure() {
            onSaveFailed(out);
        }
    }

    /** Enters the cut part in the media store and goes on by its type. */
    public class CutCallback extends LogCallback {
        public final File out;
        public final String name;
        public final int type;

        public CutCallback(File out, String name, int type) {
            this.out = out;
            this.name = name;
            this.type = type;
        }

        @Override
        public void onOutput(String output) {
        }

        @Override
        public void onSuccess(String message) {
            // Dismissed before afterSave, so the dialogs that follow appear over the editor.
            progressDialog.dismiss();
            // Kept as the fallback path for ChooseContactTask.
            savedFile = out;
            afterSave(type, addToMediaStore(out, name, type));
        }

        @Override
        public void onError(String message) {
            onSaveFailed(out);
        }
    }

    /** Opens the contact list for the saved ringtone; ChooseContactActivity reads its data as a path. */
    public class ChooseContactTask implements SelectionCallback {
        public final Uri uri;

        public ChooseContactTask(Uri uri) {
            this.uri = uri;
        }

        public void onComplete() {
            String path = savedFile.getAbsolutePath();
            // Prefers the media store's DATA path for the uri; savedFile's path is used when the
            // row can't be read.
            Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    path = c.getString(0);
                }
                c.close();
            }
            // The plain path is parsed as the data, the same way onCreate reads its own.
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
            intent.setClass(RingdroidEditActivity.this, ChooseContactActivity.class);
            startActivity(intent);
        }
    }

    /** SaveActionDialog's callback: the editor and the saved ringtone's uri. */
    public static class SaveActionListener implements SaveActionDialog.ActionCallback {
        public final RingdroidEditActivity activity;
        public final Uri uri;

        public SaveActionListener(RingdroidEditActivity activity, Uri uri) {
            this.activity = activity;
            this.uri = uri;
        }

        public class OpenVideoAfterDefault implements SelectionCallback {
            public final Intent intent;

            public OpenVideoAfterDefault(Intent intent) {
                this.intent = intent;
            }

            public void onComplete() {
                SaveActionListener.this.activity.startActivity(intent);
            }
        }

        /** Do nothing: starts the intent as make default does. */
        public class OpenVideoAfterSkip extends OpenVideoAfterDefault {
            public OpenVideoAfterSkip(Intent intent) {
                super(intent);
            }
        }
    }

    /** NotificationDialog's listener: the editor, the dialog and the saved notification's uri. */
    public static class NotificationDialogListener implements NotificationDialog.NotificationCallback {
        public final RingdroidEditActivity activity;
        public final Dialog dialog;
        public final Uri ringtoneUri;

        public NotificationDialogListener(RingdroidEditActivity activity, Dialog dialog, Uri ringtoneUri) {
            this.activity = activity;
            this.dialog = dialog;
            this.ringtoneUri = ringtoneUri;
        }

        public class CancelLaunchCallback implements SelectionCallback {
            public final Intent intent;

            public CancelLaunchCallback(Intent intent) {
                this.intent = intent;
            }

            public void onComplete() {
                activity.startActivity(intent);
            }
        }

        /** Save: starts the intent as cancel does. */
        public class SaveLaunchCallback extends CancelLaunchCallback {
            public SaveLaunchCallback(Intent intent) {
                super(intent);
            }
        }
    }
}
