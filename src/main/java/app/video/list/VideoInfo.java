/*
 * Holds a video's title, thumbnail URI text, file path and duration in milliseconds for
 * PublishedVideoAdapter rows.
 */
package app.video.list;

public class VideoInfo {
    public String title;
    public String fileUri;
    public String filePath;
    public int durationMs;

}
