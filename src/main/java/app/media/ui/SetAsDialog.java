/*
 * Lets the user apply an audio file as an alarm, ringtone or notification sound, or hand it to a
 * contact picker. show inflates a radio group with save and cancel buttons. For the three sound
 * types, save checks write-settings permission, calls RingtoneSetter.saveRingtone with the
 * matching RingtoneManager type and shows a success or failure toast. The context must be an
 * Activity, since permission requests and the contact picker cast it to one.
 */
package app.media.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyrovia.mp3cutter.mp4tomp3.R;


import app.media.RingtoneSetter;

import app.ringtone.SelectionCallback;

import java.io.File;

import talnobex.music.mp3cutter.Select_Audio_Activity;

public class SetAsDialog extends Dialog {

    public Context context;
    /**
     * Path of the file to apply. It becomes a File for saving, or the data Uri for the contact
     * picker.
     */
    public String filePath;

    public SetAsDialog(Context context, String filePath) {
        super(context);

        this.context = context;
        this.filePath = filePath;
    }

    public void show() {


        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_options, null);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        super.setContentView(view);
        findViewById(R.id.save).setOnClickListener(new SetAsSaveListener(findViewById(R.id.radioSex)));
        findViewById(R.id.cancel).setOnClickListener(new SetAsCancelListener());
        super.show();
    }

    /**
     * Returns the permission state as it stands now. When permission is missing, it also opens the
     * system write-settings screen for this package on Android 6.0 and later, or requests the
     * permission below that, both with request code 125. The caller therefore skips the action on
     * this tap, and the user must tap save again after granting.
     */
    public final boolean checkWriteSettings(Context context) {
        final Activity activity = (Activity) context;
        boolean hasPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? android.provider.Settings.System.canWrite(activity) : ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                goToSettings.setData(Uri.parse(new StringBuilder("package:").append(activity.getPackageName()).toString()));
                activity.startActivityForResult(goToSettings, 125);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 125);
            }
        }
        return hasPermission;
    }

    /**
     * Starts ChooseContactActivity inside this package by class name, using an ACTION_EDIT intent
     * whose data is the file path. It starts for result with request code 2, so the hosting
     * activity receives the outcome.
     */
    public class ContactChooser implements SelectionCallback {

        public final String uri;

        public ContactChooser(String uri) {
            this.uri = uri;
        }

        @Override
        public void onComplete() {
            Intent mIntent = new Intent(Intent.ACTION_EDIT, Uri.parse(uri));
            mIntent.setClassName(context.getPackageName(), "talnobex.music.mp3cutter.ChooseContactActivity");
            ((Activity) context).startActivityForResult(mIntent, 2);
        }
    }

    public class SetAsCancelListener implements View.OnClickListener {

        public void onClick(View v) {
            dismiss();
        }
    }

    public class SetAsSaveListener implements View.OnClickListener {

        public final RadioGroup radioGroup;

        public SetAsSaveListener(RadioGroup radioGroup) {

            this.radioGroup = radioGroup;
        }


        public void onClick(View v) {
            String filePath = SetAsDialog.this.filePath;
            boolean shouldDismiss = false;
            // Stays false unless a save runs and succeeds, and this gates closing the dialog for
            // the three sound choices.
            Boolean success = false;

            // Example: with alarm checked and permission granted, a successful save toasts
            // Success! and closes the dialog. Without permission nothing is toasted and the dialog
            // stays open for another try.
            if (radioGroup.getCheckedRadioButtonId() == R.id.radio_alarm) {
                if (checkWriteSettings(context)) {
                    success = RingtoneSetter.saveRingtone(context, new File(filePath), RingtoneManager.TYPE_ALARM);

                    if (success) {
                        Toast.makeText(context.getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context.getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (success) {
                    shouldDismiss = true;
                }
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_contact) {

                // Any exception from starting the picker is caught here, and the dialog closes
                // whether or not the picker launched.
                try {
                    Select_Audio_Activity.runSafely(new ContactChooser(filePath));
                } catch (Exception e) {

                }
                shouldDismiss = true;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_ringtone) {

                if (checkWriteSettings(context)) {
                    success = RingtoneSetter.saveRingtone(context, new File(filePath), RingtoneManager.TYPE_RINGTONE);
                    if (success) {
                        Toast.makeText(context.getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context.getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (success) {
                    shouldDismiss = true;
                }
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_notification) {

                if (checkWriteSettings(context)) {
                    success = RingtoneSetter.saveRingtone(context, new File(filePath), RingtoneManager.TYPE_NOTIFICATION);

                    if (success) {
                        Toast.makeText(context.getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context.getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
                if (success) {
                    shouldDismiss = true;
                }
            }
            // With no radio checked none of the branches runs, so the dialog stays open.
            if (shouldDismiss) dismiss();

        }
    }

}
