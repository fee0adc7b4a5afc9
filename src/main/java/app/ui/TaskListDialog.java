/*
 * Non-cancelable dialog that lists MainActivity.tasks. Each show() inflates the layout, builds a
 * new TaskAdapter over the same list and stores it in MainActivity.taskAdapter, and the Hide
 * button closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.cyrovia.mp3cutter.mp4tomp3.MainActivity;
import com.cyrovia.mp3cutter.mp4tomp3.R;

public class TaskListDialog extends Dialog {

    public Context context;



    public TaskListDialog(Context context) {
        super(context);
        this.context=context;

    }

    @Override
    public void show() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.task_list, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        super.setContentView(v);

        // The adapter holds the MainActivity.tasks object itself, so removals made through it
        // change the shared queue.
        TaskAdapter taskAdapter = new TaskAdapter(MainActivity.tasks, context,TaskListDialog.this);

        MainActivity.taskAdapter = taskAdapter;

        final ListView listView = v.findViewById(R.id.list_view);

        // set adapter to list view
        listView.setAdapter(taskAdapter);


        Button btnHide = v.findViewById(R.id.btnHide);

        btnHide.setOnClickListener(new HideClickListener());

        super.show();


    }

    public class HideClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Dismissing only closes the dialog; the task list and any running command are left as
            // they are.
            dismiss();
        }
    }



}
