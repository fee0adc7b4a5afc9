package app.ringtone;

/**
 * Holds a title and an artist name.
 */
public class AudioItem {

    public String title;
    public String artist;

    /**
     * Stores both values exactly as given; either may be null.
     */
    public AudioItem(String title, String artist) {
        this.artist = artist;
        this.title = title;
    }
}
