package app.ringtone;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static state.
 */
public class PlaybackState extends Application {

    /**
     * Process-wide statics; they survive switching activities but are lost when the process ends.
     */
    public static String pendingTitle = "";
    public static int pendingIndex;

    public static String selectedTitle = "";
    public static int selectedIndex;

    public static List<String>          typeNames      = new ArrayList<String>();
    public static List<String>          artistNames	= new ArrayList<String>();

    public static String                filePath;
    public static int                   resultCode;

    /** Paths of the converted files and of the cut files, in the order their lists show them. */
    public static List<String>          mainList       = new ArrayList<String>();
    public static List<String>          cutterList     = new ArrayList<String>();
    public static int                   pauseFlag;
    public static int                   sourceType;


}
