/*
 * Keeps the display name, folder name, path and duration of one video; the constructor accepts
 * more media-store columns but stores only these four.
 */
package app.video.list;

public class VideoFile {

    public int duration;
    public String displayName;
    public String filePath;
    public String folderName;


    public VideoFile(long videoId, String folderName, Long bucketId,String displayName,String album, String filePath, String resolution, String fileSize, int dataValue, int duration) {
        this.displayName = displayName;
        this.folderName = folderName;

        this.filePath = filePath;
        this.duration = duration;

    }

    @Override
    public String toString() {
        // Turning a VideoFile into text gives its folder name.
        return folderName;
    }
}
