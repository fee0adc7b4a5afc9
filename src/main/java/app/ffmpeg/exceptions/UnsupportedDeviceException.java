package app.ffmpeg.exceptions;

/**
 * Thrown when no ffmpeg binary fits the device's CPU architecture.
 */
public class UnsupportedDeviceException extends Exception {

    /**
     * The message becomes the exception's detail message.
     */
    public UnsupportedDeviceException(String message) {
        super(message);
    }
}
