/*
 * Offers to make a sound the default notification sound, then moves on to the MyVideo screen.
 * Everything it acts on comes from listener, which must be a
 * RingdroidEditActivity.NotificationDialogListener carrying the dialog, activity and ringtone uri
 * to use. Both buttons build the same MyVideo intent and launch it either directly or through
 * Select_Audio_Activity.runSafely, depending on a stored preference.
 */
package app.media.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import talnobex.music.mp3cutter.RingdroidEditActivity;
import talnobex.music.mp3cutter.Select_Audio_Activity;

public class NotificationDialog extends Dialog {

    public Context context;
    public NotificationCallback listener;

    public NotificationDialog(Context context) {
        super(context);

        this.context = context;

    }

    public void show() {


        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_notification, null);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        super.setContentView(view);
        findViewById(R.id.save).setOnClickListener(new NotificationSaveListener());
        findViewById(R.id.cancel).setOnClickListener(new NotificationCancelListener());
        super.show();
    }

    /**
     * Has no methods. It only types the listener field, which both buttons cast to the activity's
     * listener class.
     */
    public interface NotificationCallback {

    }

    public class NotificationCancelListener implements View.OnClickListener {

        public void onClick(View v) {
            // The cast throws ClassCastException for any other NotificationCallback. The dialog
            // closed here is the listener's dialog field.
            RingdroidEditActivity.NotificationDialogListener callback = (RingdroidEditActivity.NotificationDialogListener) listener;
            callback.dialog.dismiss();
            Intent intent1 = new Intent(callback.activity, talnobex.music.mp3cutter.MyVideo.class);
            intent1.putExtra("fromMp3Cutter", true);
            // With the VideoToMp3Rate preference unset, the value reads as no and the intent
            // starts right away. Any other stored value hands the launch to the listener's
            // CancelLaunchCallback through runSafely.
            String mp4ToMp3Rate = PreferenceManager.getDefaultSharedPreferences(callback.activity).getString("VideoToMp3Rate", "no");

            if (!mp4ToMp3Rate.equals("no")) {
                Select_Audio_Activity.runSafely(callback.new CancelLaunchCallback(intent1));
            } else {
                callback.activity.startActivity(intent1);
            }
        }
    }

    public class NotificationSaveListener implements View.OnClickListener {

        public void onClick(View v) {
            RingdroidEditActivity.NotificationDialogListener callback = (RingdroidEditActivity.NotificationDialogListener) listener;
            // Without write-settings permission the tap does nothing: the dialog stays open, no
            // sound is set and no screen opens.
            if (callback.activity.checkWriteSettingsPermission(callback.activity)) {
                callback.dialog.dismiss();

                RingtoneManager.setActualDefaultRingtoneUri(callback.activity, RingtoneManager.TYPE_NOTIFICATION, callback.ringtoneUri);

                Intent intent1 = new Intent(callback.activity, talnobex.music.mp3cutter.MyVideo.class);

                intent1.putExtra("fromMp3Cutter", true);
                String mp4ToMp3Rate = PreferenceManager.getDefaultSharedPreferences(callback.activity).getString("VideoToMp3Rate", "no");

                if (!mp4ToMp3Rate.equals("no")) {
                    Select_Audio_Activity.runSafely(callback.new SaveLaunchCallback(intent1));
                } else {
                    callback.activity.startActivity(intent1);
                }
            }
        }
    }
}
