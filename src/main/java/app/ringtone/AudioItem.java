package app.ringtone;

/**
 * Holds a file's name and its path.
 */
public class AudioItem {

    public String name;
    public String path;

    /**
     * Stores both values exactly as given; either may be null.
     */
    public AudioItem(String name, String path) {
        this.path = path;
        this.name = name;
    }
}
