/*
 * Keeps one shared runner that extracts the binary through an ExtractTask and runs commands
 * against it through a ProcessTask. run(handler) starts extraction and reports to the handler.
 * run(cmd, callback) puts the path from Shared.ffmpegPath in front of the arguments, so commands
 * only work once the binary exists at that path. Only one ProcessTask may run at a time, and
 * isBusy reports whether either task is still running.
 */
package app.ffmpeg;

import android.content.Context;
import android.text.TextUtils;

import app.ffmpeg.exceptions.UnsupportedDeviceException;
import app.video.task.ffmpeg.exceptions.FfmpegCommandException;
import b.s.Shared;

public class FfmpegRunner
{
    public final Context context;
    public ProcessTask task;
    public ExtractTask extractTask;
    /**
     * Handed to each new ProcessTask; the default Long.MAX_VALUE turns its timeout check off.
     */
    public long timeout = Long.MAX_VALUE;
    public static FfmpegRunner instance = null;

    public FfmpegRunner(Context context)
    {
        this.context = context;
    }

    /**
     * The one runner of the process, made on first use.
     */
    public static synchronized FfmpegRunner getInstance(Context context)
    {
        if (instance == null)
        {
            // The application context is stored because this instance lives as long as the process
            // and must not keep a shorter-lived context alive.
            instance = new FfmpegRunner(context.getApplicationContext());
        }
        return instance;
    }

    public void run(final ExtractCallback handler)
    {
        String ffmpegFname = "";
        // the architecture is fixed to ARMv7
        switch (CpuArch.ARMv7)
        {
            case x86:
                ffmpegFname = "x86";
                break;
            case ARMv7:
                ffmpegFname = "armeabi-v7a";
                break;
            case NONE:
                try
                {
                    throw new UnsupportedDeviceException("Device not supported");
                }
                catch (UnsupportedDeviceException e)
                {
                    e.printStackTrace();
                }
                break;
        }
        // With the architecture fixed, ffmpegFname is always "armeabi-v7a", so this branch runs on
        // every call.
        if (!TextUtils.isEmpty(ffmpegFname))
        {

            // Each call makes a new ExtractTask; the handler gets onSuccess or onFailure and then
            // onFinish when it completes.
            extractTask = new ExtractTask(context, handler);
            extractTask.execute();
        }
        else
        {
            try
            {
                throw new UnsupportedDeviceException("Device not supported");
            }
            catch (UnsupportedDeviceException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the extracted binary with cmd as its arguments. Only one command may run at a time.
     */
    public void run(String[] cmd, LogCallback callback) throws FfmpegCommandException
    {
        if (Shared.isRunning(task))
        {
            throw new FfmpegCommandException("FFmpeg command is already running");
        }
        // Example: cmd {"-i", "in.mp4", "out.mp3"} becomes {ffmpegPath, "-i", "in.mp4",
        // "out.mp3"}, a length of 4.
        String[] command = new String[cmd.length + 1];
        command[0] = Shared.ffmpegPath(context);
        System.arraycopy(cmd, 0, command, 1, cmd.length);
        // The previous task is replaced only after the check above has shown it is no longer
        // running.
        task = new ProcessTask(command, timeout, callback);
        task.execute();
    }

    public boolean isBusy()
    {
        return Shared.isRunning(extractTask)
                || Shared.isRunning(task);
    }

}
