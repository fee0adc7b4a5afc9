/*
 * Lets the user pick which list view to show from a radio group and passes the choice on as an
 * index. show inflates the layout and wires the two buttons. The save button maps the checked
 * radio to an index from 0 to 4 and calls the listener, and both buttons close the dialog.
 */
package app.media.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import talnobex.music.mp3cutter.Select_Audio_Activity;

public class ListByDialog extends Dialog {

    public Context context;
    /**
     * Despite its declared type, it must be a Select_Audio_Activity.TabSelectListener, since the
     * save button casts it to that type; any other implementation fails with ClassCastException.
     */
    public ListByCallback listener;

    public ListByDialog(Context context) {
        super(context);

        this.context = context;
    }

    public void show() {


        // Requesting no title has to come before setContentView, which is why it runs first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_list_by, null);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        super.setContentView(view);
        // The radio group is found once here and handed to the save listener, which reads its
        // checked id on each tap.
        findViewById(R.id.save).setOnClickListener(new ListBySaveListener(findViewById(R.id.radioSex)));
        findViewById(R.id.cancel).setOnClickListener(new ListByCancelListener());
        super.show();
    }

    public interface ListByCallback {
        public void onTabSelected(int selectedTab);
    }

    public class ListByCancelListener implements View.OnClickListener {

        public void onClick(View v) {
            dismiss();
        }
    }

    public class ListBySaveListener implements View.OnClickListener {

        public final RadioGroup radioGroup;

        public ListBySaveListener(RadioGroup radioGroup) {

            this.radioGroup = radioGroup;
        }


        public void onClick(View v) {
            // Example: with the album radio checked the tab index is 1. With nothing checked no
            // branch matches and no callback runs, but the dialog still closes.
            if (radioGroup.getCheckedRadioButtonId() == R.id.radio_playlist) {
                ((Select_Audio_Activity.TabSelectListener) listener).onTabSelected(0);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_album) {
                ((Select_Audio_Activity.TabSelectListener) listener).onTabSelected(1);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_artist) {
                ((Select_Audio_Activity.TabSelectListener) listener).onTabSelected(2);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_folder) {
                ((Select_Audio_Activity.TabSelectListener) listener).onTabSelected(3);
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radio_cutter) {
                ((Select_Audio_Activity.TabSelectListener) listener).onTabSelected(4);
            }
            dismiss();
        }
    }
}
