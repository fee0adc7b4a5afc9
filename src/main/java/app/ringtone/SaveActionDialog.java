/*
 * Shows the choices offered after a save: make the saved sound the default ringtone, assign it to
 * a contact, or do neither. Each button's listener forwards a fixed id to onAction, which reads
 * the activity and the URI from callback. The make-default and do-nothing choices both end by
 * opening MyVideo with the fromMp3Cutter extra. MyVideo is started directly or through runSafely,
 * depending on a stored preference.
 */
package app.ringtone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import talnobex.music.mp3cutter.MyVideo;
import talnobex.music.mp3cutter.RingdroidEditActivity;
import talnobex.music.mp3cutter.Select_Audio_Activity;

public class SaveActionDialog extends Dialog {
    /**
     * Declares no methods; onAction casts the callback to RingdroidEditActivity.SaveActionListener
     * to reach its activity and URI.
     */
    public static interface ActionCallback {
    }


    public SaveActionDialog(Context context) {
        super(context);

        setContentView(R.layout.after_save_action);
        setTitle(R.string.alert_title_success);

        Button button;
        button = findViewById(R.id.button_make_default);
        button.setOnClickListener(new MakeDefaultClickListener());

        button = findViewById(R.id.button_choose_contact);
        button.setOnClickListener(new ChooseContactClickListener());

        button = findViewById(R.id.button_do_nothing);
        button.setOnClickListener(new DoNothingClickListener());

    }

    /**
     * id is expected to be one of the three button ids; any other id does nothing.
     */
    public void onAction(int id) {
        RingdroidEditActivity.SaveActionListener listener = (RingdroidEditActivity.SaveActionListener) callback;
        if (id == R.id.button_make_default) {
            RingdroidEditActivity activity = listener.activity;
            // The URI is stored on the activity before the permission check, so it is kept even
            // when the check fails.
            activity.pendingRingtoneUri = listener.uri;
            // Without write-settings permission, this branch goes no further: no dismissal, no
            // default change and no toast.
            if (activity.checkWriteSettingsPermission(activity)) {
                Dialog dialog = activity.afterSaveDialog;
                // The activity's after-save dialog is closed only when it exists and is showing.
                if (dialog != null && dialog.isShowing()) {
                    activity.afterSaveDialog.dismiss();
                }
                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, listener.uri);
                Toast.makeText(activity, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity, MyVideo.class);
                intent.putExtra("fromMp3Cutter", true);
                // A missing key reads as "no" and starts MyVideo directly; any other stored value
                // routes the start through runSafely.
                if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("VideoToMp3Rate", "no")
                        .equals("no")) {
                    Select_Audio_Activity.runSafely(listener.new OpenVideoAfterDefault(intent));
                } else {
                    activity.startActivity(intent);
                }
            }
        } else if (id == R.id.button_choose_contact) {
            // afterSaveDialog is dismissed here without a null check, so it must be set before
            // this button or the do-nothing button is pressed.
            listener.activity.afterSaveDialog.dismiss();
            RingdroidEditActivity activity = listener.activity;
            Uri uri = listener.uri;
            // The contact choice itself runs in ChooseContactTask, through runSafely, with the
            // saved URI.
            Select_Audio_Activity.runSafely(activity.new ChooseContactTask(uri));
        } else if (id == R.id.button_do_nothing) {
            RingdroidEditActivity activity = listener.activity;
            activity.afterSaveDialog.dismiss();
            Intent intent = new Intent(activity, MyVideo.class);
            intent.putExtra("fromMp3Cutter", true);
            // Uses the same preference test as make-default: any stored value other than "no"
            // routes the start through runSafely with OpenVideoAfterSkip.
            if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("VideoToMp3Rate", "no").equals("no")) {
                Select_Audio_Activity.runSafely(listener.new OpenVideoAfterSkip(intent));
            } else {
                activity.startActivity(intent);
            }
        }
    }

    // Forwards a click on the make-default button.
    public class MakeDefaultClickListener implements Button.OnClickListener {
        public void onClick(View v) {
            onAction(R.id.button_make_default);
        }
    }

    // Forwards a click on the choose-contact button.
    public class ChooseContactClickListener implements Button.OnClickListener {


        public void onClick(View v) {
            onAction(R.id.button_choose_contact);
        }
    }

    // Forwards a click on the do-nothing button.
    public class DoNothingClickListener implements Button.OnClickListener {
        public void onClick(View v) {
            onAction(R.id.button_do_nothing);
        }
    }

    /**
     * Must hold a RingdroidEditActivity.SaveActionListener before any button is clicked; otherwise
     * the cast or the field reads in onAction fail.
     */
    public ActionCallback callback;
}
