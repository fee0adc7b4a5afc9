/*
 * Stand-in for the device under Robolectric, tests only: registers the media store and contacts
 * providers, gives the grants a user would give, and reads media facts from real files with
 * Debian's ffprobe.
 */
package device;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Device {
    public static MediaStoreProvider media;
    public static ContactsProvider contacts;
    private static final Map<String, Map<String, String>> probes = new HashMap<>();

    private Device() {
    }

    /**
     * Registers both providers and the media scanner (ACTION_MEDIA_SCANNER_SCAN_FILE), grants
     * storage, contacts and WRITE_SETTINGS, mounts storage.
     */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        media = Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
        contacts = Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY).get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_SETTINGS);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(Device::mediaInfo);
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                media.scan(intent.getData().getPath());
            }
        }, scan, Context.RECEIVER_EXPORTED);
    }

    /** Enters every audio and video file under folder into the media store; returns the count. */
    public static int seed(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) {
                count += seed(f);
            } else if (MediaStoreProvider.mediaType(mimeType(f.getName())) != 0) {
                ContentValues v = new ContentValues();
                v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                count += RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Files.getContentUri("external"), v) == null ? 0 : 1;
            }
        }
        return count;
    }

    /** Adds a contact (with a phone number, no custom ringtone); returns its _id. */
    public static long addContact(String name) {
        return contacts.add(name);
    }

    /** Makes a clip with ffmpeg: a test picture with a 440 Hz tone for .mp4, .3gp, .mkv; else the tone. */
    public static File makeClip(File out, double seconds) {
        out.getAbsoluteFile().getParentFile().mkdirs();
        String t = String.format(Locale.ROOT, "%.3f", seconds);
        String picture = mimeType(out.getName()).startsWith("video/") ? "testsrc=size=320x240:rate=10" : null;
        String[] cmd = picture != null
                ? new String[] {"ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", picture, "-f", "lavfi", "-i",
                        "sine=frequency=440", "-t", t, "-pix_fmt", "yuv420p", out.getAbsolutePath()}
                : new String[] {"ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440", "-t", t,
                        out.getAbsolutePath()};
        if (run(cmd) == null || !out.isFile()) {
            throw new IllegalStateException("ffmpeg could not make " + out);
        }
        return out;
    }

    /** The file's duration in ms as ffprobe reads it, or -1 when it reads none. */
    public static long durationMs(String path) {
        try {
            return Math.round(Double.parseDouble(probe(path).get("duration")) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * ffprobe's facts of a file (cached by path, length and time): duration (s); has_video, width,
     * height of a video stream that is no cover picture; the tags title, artist, album, genre, date,
     * creation_time. Empty when ffprobe reads nothing.
     */
    public static synchronized Map<String, String> probe(String path) {
        File f = new File(path);
        String key = path + "|" + f.length() + "|" + f.lastModified();
        Map<String, String> facts = probes.get(key);
        if (facts != null) {
            return facts;
        }
        facts = new HashMap<>();
        String out = f.length() == 0 ? null : run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:stream_disposition=attached_pic:format=duration"
                        + ":format_tags=title,artist,album,genre,date,creation_time",
                "-of", "default=noprint_wrappers=1", path);
        Map<String, String> stream = new HashMap<>();
        for (String line : out == null ? new String[0] : out.split("\n")) {
            int eq = line.indexOf('=');
            String k = line.substring(0, Math.max(eq, 0)).toLowerCase(Locale.ROOT);
            String v = line.substring(eq + 1).trim();
            if (k.startsWith("tag:")) {
                facts.put(k.substring(4), v);
            } else if (k.equals("duration")) {
                facts.put(k, v);
            } else if (!k.equals("disposition:attached_pic")) {
                stream.put(k, v);
            } else {
                // a stream's entries end with its disposition
                if ("video".equals(stream.get("codec_type")) && v.equals("0") && !facts.containsKey("has_video")) {
                    facts.put("has_video", "1");
                    facts.put("width", stream.get("width"));
                    facts.put("height", stream.get("height"));
                }
                stream.clear();
            }
        }
        probes.put(key, facts);
        return facts;
    }

    private static final String TYPES = " mp3=audio/mpeg m4a=audio/mp4 aac=audio/mp4 wav=audio/x-wav ogg=audio/ogg"
            + " opus=audio/ogg flac=audio/flac amr=audio/amr mp4=video/mp4 m4v=video/mp4 3gp=video/3gpp"
            + " mkv=video/x-matroska webm=video/webm avi=video/avi mov=video/quicktime ";

    /** The MIME type that a file name's extension names, or "" for no audio or video. */
    public static String mimeType(String name) {
        int at = TYPES.indexOf(" " + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) + "=");
        return at < 0 ? "" : TYPES.substring(TYPES.indexOf('=', at) + 1, TYPES.indexOf(' ', at + 1));
    }

    /** ShadowMediaPlayer's facts: the file's duration; a file ffprobe can't read throws IOException. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String path = pathOf(source);
        long ms = path == null ? -1 : durationMs(path);
        if (ms < 0) {
            Device.<RuntimeException>sneaky(new IOException("Prepare failed.: status=0x1 " + path));
        }
        return new ShadowMediaPlayer.MediaInfo((int) ms, 0);
    }

    /** The file path that a data source names (the app hands the players paths). */
    static String pathOf(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneaky(Throwable t) throws T {
        throw (T) t;
    }

    /** Runs a command; its standard output, or null when it fails. */
    static String run(String... cmd) {
        try {
            java.lang.Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            return p.waitFor() == 0 ? out : null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }
}
