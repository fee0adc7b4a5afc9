package app.video.task.ffmpeg.exceptions;

/**
 * Thrown when a command is started while another ffmpeg command is still running.
 */
public class FfmpegCommandException extends Exception {

    /**
     * The message becomes the exception's detail message.
     */
    public FfmpegCommandException(String message) {
        super(message);
    }
}
