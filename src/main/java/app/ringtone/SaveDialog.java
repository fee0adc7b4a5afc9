/*
 * Asks for a file name and a sound type before saving, and reports the choice through a Message
 * supplied by the caller. The layout, type list, spinner and buttons are built only in show(), so
 * updateFilename and the listeners depend on fields that show() sets. The name field starts as the
 * base name plus the type label. Changing the type rewrites the name only while the user has left
 * it as generated. Save puts the current text and spinner position into the Message, sends it and
 * closes the dialog; cancel only closes it.
 */
package app.ringtone;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.ArrayList;
import java.util.List;

import talnobex.music.mp3cutter.RingdroidEditActivity;

public class SaveDialog extends Dialog {
    public Context m_context;
    public Resources m_resources;
    /**
     * The name that the type label is appended to, joined by a single space.
     */
    public String m_baseName;
    /**
     * Index in m_typeNames of the type the name was last generated for; updateFilename compares
     * the field against it to tell whether the user has edited the name.
     */
    public int m_selectedType;
    public ArrayList<String> m_typeNames;
    public Spinner m_typeSpinner;
    public EditText m_fileNameText;

    public class TypeAdapter extends ArrayAdapter<String> {
        public TypeAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Drop-down rows are built with super.getView, so they use the closed spinner's item
         * layout rather than the drop-down resource. They also get 12 pixels of top and bottom
         * padding on text1.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            v.findViewById(android.R.id.text1).setPadding(0, 12, 0, 12);
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

    public class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            updateFilename(true);
        }

        public void onNothingSelected(android.widget.AdapterView<?> arg0) {

        }
    }

    public class SaveClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // obj receives the live Editable, not a String. arg1 is an index into m_typeNames: 0
            // music, 1 alarm, 2 notification, 3 ringtone.
            reply.obj = m_fileNameText.getText();
            reply.arg1 = m_typeSpinner.getSelectedItemPosition();

            // sendToTarget delivers the Message to the Handler the caller attached to it.
            reply.sendToTarget();
            dismiss();
        }
    }

    public class CancelClickListener implements View.OnClickListener {
        public void onClick(View view) {
            dismiss();
        }
    }

    public View.OnClickListener saveListener = new SaveClickListener();
    public View.OnClickListener cancelListener = new CancelClickListener();

    public Message reply;

    public SaveDialog(Context context, Resources resources, String oldName, Message _reply) {
        super(context);

        m_context = context;
        m_resources = resources;
        m_baseName = oldName;
        reply = _reply;
    }

    /**
     * Example, with ringtone label R and alarm label A: the base is "Song" and the type changes
     * from ringtone to alarm. If the field still reads "Song R", it becomes "Song A". If the user
     * has typed "My tone", the field stays as it is and m_selectedType keeps the ringtone index.
     * Passing false always rewrites the field.
     */
    public void updateFilename(boolean onlyIfChanged) {
        if (onlyIfChanged) {
            // Keep a name the user has edited.
            Editable currentText = m_fileNameText.getText();
            if (!(m_baseName + " " + m_typeNames.get(m_selectedType)).contentEquals(currentText)){
                return;
            }
        }
        int newSelection = m_typeSpinner.getSelectedItemPosition();
        m_fileNameText.setText(m_baseName + " " + m_typeNames.get(newSelection));
        // m_selectedType is updated after the text, so the next comparison is made against the
        // name just written.
        m_selectedType = m_typeSpinner.getSelectedItemPosition();
    }

    @Override
    public void show(){
        // requestWindowFeature must run before the content view is set, which is why the view is
        // built here rather than in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(m_context).inflate(R.layout.dialog_file_save, null);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        super.setContentView(v);

        // The order of these adds fixes the indexes reported in reply.arg1.
        m_typeNames = new ArrayList<String>();
        m_typeNames.add(m_resources.getString(R.string.type_music));
        m_typeNames.add(m_resources.getString(R.string.type_alarm));
        m_typeNames.add(m_resources.getString(R.string.type_notification));
        m_typeNames.add(m_resources.getString(R.string.type_ringtone));

        m_fileNameText = v.findViewById(R.id.filename);
        ArrayAdapter<String> adapter = new TypeAdapter(
                m_context, android.R.layout.simple_spinner_item,
                m_typeNames
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        m_typeSpinner = v.findViewById(R.id.ringtone_type);
        m_typeSpinner.setAdapter(adapter);
        // TYPE_RINGTONE is used as an index into m_typeNames, so its value must match the position
        // of the ringtone label.
        m_typeSpinner.setSelection(RingdroidEditActivity.TYPE_RINGTONE);
        m_selectedType = RingdroidEditActivity.TYPE_RINGTONE;
        // Writes the first name unconditionally, before any selection listener exists.
        updateFilename(false);
        // Because updateFilename(true) rewrites only an unedited name, a selection event for the
        // type already chosen leaves the field unchanged.
        m_typeSpinner.setOnItemSelectedListener(new TypeSelectedListener());

        // Set up the various important controls
        Button button = findViewById(R.id.save);
        button.setOnClickListener(saveListener);
        button = findViewById(R.id.cancel);
        button.setOnClickListener(cancelListener);


        super.show();
        // The width is applied after super.show(), so the dialog spans the screen width while its
        // height fits its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
