/*
 * Lets the user choose a sort order from a radio group and reports it as an index from 0 to 5.
 * show inflates the layout, wires save and cancel, shows the dialog and then widens it to the
 * screen width. Save maps the checked radio to an index and calls listener, and both buttons close
 * the dialog.
 */
package app.media.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import talnobex.music.mp3cutter.Select_Audio_Activity;

public class SortByDialog extends Dialog {

    public Context context;
    /**
     * Must be a Select_Audio_Activity.SortOptionListener, since save casts it to that type. Set it
     * before the user taps save.
     */
    public SortByCallback listener;

    public SortByDialog(Context context) {
        super(context);

        this.context = context;
    }

    public void show() {


        // Requesting no title must come before setContentView, which is why it runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_sort_by, null);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        super.setContentView(view);
        findViewById(R.id.save).setOnClickListener(new SortBySaveListener(findViewById(R.id.radioSex)));
        findViewById(R.id.cancel).setOnClickListener(new SortByCancelListener());
        super.show();

        // Runs after show() so the window exists.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public interface SortByCallback {
        public void onSortSelected(int selectedSort);
    }

    public class SortByCancelListener implements View.OnClickListener {

        public void onClick(View v) {
            dismiss();
        }
    }

    public class SortBySaveListener implements View.OnClickListener {

        /**
         * The group found in show. Its checked id is read fresh on every tap.
         */
        public final RadioGroup radioGroup;

        public SortBySaveListener(RadioGroup radioGroup) {

            this.radioGroup = radioGroup;
        }


        public void onClick(View v) {
            // Example: size checked sends 1 and folder sends 5. With no radio checked nothing is
            // sent, but the dialog still closes.
            if (radioGroup.getCheckedRadioButtonId() == R.id.radio_reverse) {
                ((Select_Audio_Activity.SortOptionListener) listener).onSortSelected(0);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_size) {
                ((Select_Audio_Activity.SortOptionListener) listener).onSortSelected(1);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_name) {
                ((Select_Audio_Activity.SortOptionListener) listener).onSortSelected(2);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_artist) {
                ((Select_Audio_Activity.SortOptionListener) listener).onSortSelected(3);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_album) {
                ((Select_Audio_Activity.SortOptionListener) listener).onSortSelected(4);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_folder) {
                ((Select_Audio_Activity.SortOptionListener) listener).onSortSelected(5);
            }
            dismiss();
        }
    }

}
