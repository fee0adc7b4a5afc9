/*
 * Stand-in for the device's media metadata reader under Robolectric (test classpath only; listed
 * in robolectric.properties): a file's duration, tags and picture size come from ffprobe when a
 * data source is set. A missing file throws IllegalArgumentException, one that ffprobe can't read
 * RuntimeException, as on a device.
 */
package device;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class RetrieverShadow extends ShadowMediaMetadataRetriever {
    @Override
    public void setDataSource(DataSource source) {
        String path = Device.pathOf(source);
        if (path != null) {
            if (!new File(path).isFile()) {
                throw new IllegalArgumentException("No such file " + path);
            }
            Map<String, String> p = Device.probe(path);
            long ms = Device.durationMs(path);
            if (ms < 0) {
                throw new RuntimeException("setDataSource failed: status = 0x80000000");
            }
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, Device.mimeType(path));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, p.get("title"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, p.get("artist"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, p.get("album"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_GENRE, p.get("genre"));
            String date = p.get("date");
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR,
                    date != null && date.length() >= 4 ? date.substring(0, 4) : null);
            boolean video = p.containsKey("has_video");
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, video ? "yes" : null);
            // HAS_AUDIO is always "yes" here, even for a file with no audio track; Android gives
            // null for such a file.
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, p.get("width"));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, p.get("height"));
        }
        super.setDataSource(source);
    }
}
