/*
 * A dialog button listener that, when clicked, asks the user for permission to write to external
 * storage. The context must be an Activity because it is cast to one. The answer returns to that
 * activity's permission callback under request code 123.
 */
package app.ringtone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final Context context;

    public StoragePermissionListener(Context context) {
        this.context = context;
    }

    @TargetApi(16)
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }
}
