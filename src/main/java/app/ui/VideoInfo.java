/*
 * Value built for each bound row. duration is already formatted text, and size is the raw byte
 * count as a string.
 */
package app.ui;

/**
 * Defines information of video
 */
public class VideoInfo {
    public String title;
    public String path;
    public String duration;
    public String size;
    
    public VideoInfo(String title, String path, String duration, String size) {
        super();
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }
    
}
