/*
 * Shows the shared MainActivity.tasks list, one row per TaskItem with its file name, status and
 * progress, and handles the cross button that removes a task. Removing the current task cancels
 * its ProcessTask and process, deletes its output file, starts the next queued task through
 * MainActivity.runFfmpeg and sets the notification to Canceled. After the list shrinks,
 * currentTaskIndex is adjusted so that it still points at the task that is now current.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrovia.mp3cutter.mp4tomp3.MainActivity;
import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.io.File;
import java.util.ArrayList;

public class TaskAdapter extends ArrayAdapter<TaskItem> implements View.OnClickListener
{

    public TaskListDialog dialog;
    public ArrayList<TaskItem> tasks;
    public Context context;
    public TaskAdapter(ArrayList<TaskItem> tasks, Context context, TaskListDialog dialog) {
        super(context, R.layout.row_item,tasks);
        this.tasks=tasks;
        this.context=context;
        this.dialog = dialog;

    }
    public static class ViewHolder {
        public TextView titleView;
        public TextView detailView;
        public ProgressBar progressView;
        public ImageView crossView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        TaskItem info = tasks.get(position);
        ViewHolder viewHolder;
        // Only a new row inflates its views and caches them in a ViewHolder on its tag; a recycled
        // row takes the holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_item, parent,false);
            viewHolder.titleView = convertView.findViewById(R.id.txtTitle);
            viewHolder.detailView = convertView.findViewById(R.id.txtDetail);
            viewHolder.progressView = convertView.findViewById(R.id.progressBar);
            viewHolder.crossView = convertView.findViewById(R.id.cross);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        viewHolder.titleView.setText(info.fileName);
        viewHolder.detailView.setText(info.status);
        viewHolder.progressView.setProgress(info.progress);
        // Every cross button shares the adapter as its listener. The row position goes into the
        // button's tag so onClick knows which task to remove, and rebinding a recycled row
        // overwrites it.
        viewHolder.crossView.setOnClickListener(TaskAdapter.this);
        viewHolder.crossView.setTag(position);
        return convertView;
    }
    @Override
    public void onClick(View v) {


        switch (v.getId())
        {
            case R.id.cross:
                int position=(Integer) v.getTag();
                if(position==MainActivity.currentTaskIndex)
                {
                    if (MainActivity.ffm.isBusy() && MainActivity.ffm.task != null) {
                        // Stops the running command; a cancelled task calls no onFinish, so the
                        // next task is started below.
                        MainActivity.ffm.task.cancel(true);
                        Process process = MainActivity.ffm.task.process;
                        if (process != null)
                            process.destroy();
                    }

                    // The command's last argument is the output file, the same one TaskItem takes
                    // its name from, so a partial output is deleted.
                    String[] cmd = MainActivity.tasks.get(position).command;

                    File file = new File(cmd[cmd.length-1]);
                    if (file.exists())
                        file.delete();
                    // Moving the index forward first lets runFfmpeg start the task that follows;
                    // if the removed task was last, nothing is started.
                    MainActivity.currentTaskIndex++;
                    if (MainActivity.currentTaskIndex < MainActivity.tasks.size()) {
                        MainActivity.runFfmpeg(context.getApplicationContext(), MainActivity.tasks.get(MainActivity.currentTaskIndex).command, new LoadingDialog(context), dialog);
                    }

                    MainActivity.notificationBuilder.setContentText("Canceled");
                    MainActivity.notificationBuilder.setProgress(0, 0, false);
                    try
                    {
                        MainActivity.notificationManager.notify(MainActivity.notificationId, MainActivity.notificationBuilder.build());

                    } catch (Exception e)
                    {

                    }
                }

                // Example: tasks A,B,C with current 1. Removing B moves current to 2, starts C,
                // then back to 1; after the removal index 1 is C. Removing A while current is 1
                // gives 0, which still points at B.
                if(position<=MainActivity.currentTaskIndex)
                {
                    MainActivity.currentTaskIndex --;
                }

                if(MainActivity.tasks.size()>0)
                MainActivity.tasks.remove(position);

                // The adapter wraps the same list as MainActivity.tasks, so the removal above is
                // already in its data and only the views need refreshing.
                notifyDataSetChanged();

                break;
        }

    }
}
