/*
 * One queued conversion. The file name is the last path segment of the final argument, so
 * "/x/song.mp3" gives "song.mp3"; once progress reaches 100, setProgress ignores later values.
 */
package app.ui;

public class TaskItem {
    public String[] command;
    public String fileName;
    public String status;
    public int progress = 0;
    public float size;

    public TaskItem(String[] command, float size)
    {
        this.command = command;
        String[] parts = command[command.length-1].split("/");
        fileName = parts[parts.length-1];
        status = "PENDING";
        this.size = size;
    }

    public void setProgress(int p)
    {
        if(this.progress != 100) {
            this.progress = p;
            if (p == 100)
                status = "COMPLETED";
            else
                status = this.progress + "% done so far";
        }
    }
}
