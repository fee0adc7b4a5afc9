/*
 * Holds one audio file's song, artist and album names, path, size and formatted duration. The
 * constructor reads the size from the file system and the duration from the file's metadata. Any
 * failure while reading metadata sets hasError instead of throwing.
 */
package app.media2;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.concurrent.TimeUnit;

//class for music data
public class MusicItem {
	public String songName = "";
	public String durationText;
	public boolean hasError = false;
	public long fileSize = 0;
	public String filePath = "";
	public String artistName = "";
	public String albumName = "";

	public MusicItem(String songName, String artistName, String albumName,
			String filePath) {
		this.durationText = "";
		this.songName = songName;
		this.artistName = artistName;
		this.albumName = albumName;
		this.filePath = filePath;
		try {
			// File.length() gives 0 for a missing file, and any exception here is ignored, so the
			// size stays 0.
			fileSize = new File(filePath).length();
		} catch (Exception e) {
		}

		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		try {
			metaRetriever.setDataSource(filePath);
			boolean canParse = true;
			long durInMills = 0;
			try {
				String duration = metaRetriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// A missing duration makes extractMetadata return null, and parseLong then throws
				// NumberFormatException; this marks the item as failed and leaves durationText
				// empty.
				durInMills = Long.parseLong(duration);
			} catch (NumberFormatException e) {
				canParse = false;
				hasError = true;
			}
			if (canParse) {
				// Minutes first, then the leftover seconds: 125000 ms gives 2 minutes and 125 −
				// 120 = 5 seconds, shown as "02 : 05".
				durationText = String.format(
						"%02d : %02d",
						TimeUnit.MILLISECONDS.toMinutes(durInMills),
						TimeUnit.MILLISECONDS.toSeconds(durInMills)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(durInMills)));
			}

		} catch (Exception e) {
			hasError = true;
		} finally {
			// The retriever holds native resources until it is released.
			try {
				metaRetriever.release();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String toString() {
		return "MusicObject [songName=" + songName + ", artistName="
				+ artistName + ", albumName=" + albumName + "]";
	}
}
