/*
 * Asks the user to confirm deleting a file. The owner sets listener and then calls show. The
 * confirm button runs the listener, closes the dialog and reports the listener's result in a
 * toast, while cancel only closes it.
 */
package app.media.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cyrovia.mp3cutter.mp4tomp3.R;

public class DeleteFileDialog extends Dialog {

    public Context context;
    /**
     * Must be set before the confirm button is tapped, because it is called without a null check.
     */
    public DeleteFileCallback listener;

    public DeleteFileDialog(Context context) {
        super(context);

        this.context = context;
    }

    public void show() {


        // The title feature must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_delete, null);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        super.setContentView(view);
        findViewById(R.id.save).setOnClickListener(new DeleteSaveListener());
        findViewById(R.id.cancel).setOnClickListener(new DeleteCancelListener());

        super.show();
    }

    public interface DeleteFileCallback {
        /** Returns whether the file is gone. */
        public boolean onDeleteConfirmed();
    }

    public class DeleteCancelListener implements View.OnClickListener {

        public void onClick(View v) {
            // Closes without calling the listener, so nothing is deleted.
            dismiss();
        }
    }

    public class DeleteSaveListener implements View.OnClickListener {

        public void onClick(View v) {
            // The callback runs before dismiss and the toast, so the toast tells what it did.
            boolean deleted = listener.onDeleteConfirmed();
            dismiss();

            Toast.makeText(context, deleted ? "File Delete successfully...." : "File could not be deleted", Toast.LENGTH_SHORT).show();
        }
    }
}
