package scratch;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.OutputStream;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void t() throws Exception {
        Device.install();
        File f = Device.makeClip(new File(Environment.getExternalStorageDirectory(), "x/tone.mp3"), 1);
        ContentValues tagData = new ContentValues();
        tagData.put(MediaStore.MediaColumns.TITLE, f.getName());
        tagData.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        tagData.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        android.content.ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = r.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, tagData);
        System.out.println("URI " + uri);
        OutputStream s = r.openOutputStream(uri);
        s.write(new byte[]{1,2,3});
        s.close();
        s.flush();
        s.close();
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), 1, uri);
        System.out.println("DEF " + RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), 1));
    }
}
