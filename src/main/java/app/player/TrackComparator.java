package app.player;

import app.media2.MusicItem;

import java.util.Comparator;

/**
 * Orders items by sortMode: 1 file size, 2 song name, 3 artist, 4 album, 5 parent folder name; any
 * other mode finds all items equal.
 */
public class TrackComparator implements Comparator<MusicItem> {

	public int sortMode;

	public TrackComparator(int sortMode) {
		this.sortMode = sortMode;
	}

	public int compare(MusicItem t1, MusicItem t2) {

		int i = 0;
		if (sortMode == 1) {
			// Equal sizes give 0, so the sort keeps their order.
			i = Long.compare(t1.fileSize, t2.fileSize);
		} else if (sortMode == 2) {
			// Only t1's field is null-checked; a null in t1 throws.
			if (t1.songName != null)
				i = t1.songName.compareToIgnoreCase(t2.songName);
			else
				throw new IllegalArgumentException();
		} else if (sortMode == 3) {

			if (t1.artistName != null)
				i = t1.artistName.compareToIgnoreCase(t2.artistName);
			else
				throw new IllegalArgumentException();

		} else if (sortMode == 4) {
			if (t1.albumName != null)
				i = t1.albumName.compareToIgnoreCase(t2.albumName);
			else
				throw new IllegalArgumentException();

		} else if (sortMode == 5) {

			// compare by the name of the folder holding each file
			if (t1.filePath != null) {
				String[] tokens1 = t1.filePath.split("/");

				String[] tokens2 = t2.filePath.split("/");

				// The second-to-last token is the parent folder, so "/sdcard/Music/a.mp3" gives
				// "Music".
				int pos1 = tokens1.length - 2;
				int pos2 = tokens2.length - 2;

				i = tokens1[pos1].compareToIgnoreCase(tokens2[pos2]);

			} else
				throw new IllegalArgumentException();

		}

		return i;
	}

}
