/*
 * Lets the user pick a contact and stores the audio named by the launching intent's data URI as
 * that contact's custom ringtone. onCreate checks the write-contacts permission and runs
 * setupViews either at once or from onRequestPermissionsResult once access is granted, so no list
 * exists before then. setupViews builds the screen and calls loadContacts, and each edit of the
 * search field sets the ContactManager filter and reloads the list. Tapping a row writes the
 * ringtone through the content resolver. On API levels above P the audio is first copied into the
 * media store. After a successful write the activity closes through FinishCallback.
 */
package talnobex.music.mp3cutter;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import contacts.data.ContactManager;
import app.tracks.TrackEntry;

import app.ringtone.ContactListAdapter;
import app.ringtone.SelectionCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChooseContactActivity extends ListActivity implements TextWatcher {
    /**
     * Created in setupViews; its filter field is read by getContacts, so each reload reflects the
     * current search text.
     */
    public ContactManager contactManager;
    public TextView searchFilter;
    /**
     * Set from the intent data in setupViews; the click handler uses its string form directly as a
     * file path.
     */
    public Uri ringtoneUri;
    /**
     * Replaced on every row tap. On newer API levels it is inserted empty into the media store
     * first, and only then does it get the ringtone column for the contact update.
     */
    public ContentValues values;
    public ContentResolver resolver;
    public Uri contactUri;
    /**
     * Set in onCreate and passed to the permission requests, including the one inside the dialog
     * listener.
     */
    public Activity hostActivity;
    /**
     * Builds the contact list screen once the contacts permission is granted.
     */
    public void setupViews(){
        // Must exist before loadContacts below, which reads contacts through it.
        contactManager = new ContactManager(this);
        setTitle(R.string.choose_contact_title);
        Intent intent = getIntent();
        ringtoneUri = intent.getData();
        setContentView(R.layout.choose_contact);
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener());
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        TextView textView = findViewById(R.id.search_filter);
        searchFilter = textView;
        // With no search field in the layout no listener is attached and the list is never
        // filtered.
        if (textView != null) {
            textView.addTextChangedListener(this);
        }
        loadContacts();
    }
    public class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
    }
    // TextWatcher members

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the full field text rather than the Editable argument, so each keystroke runs a
        // complete requery with the whole string.
        String filterString = searchFilter.getText().toString();
        try {
            contactManager.filter = filterString;
            loadContacts();
        } catch(Exception e) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // UI Helper methods

    public void loadContacts() {
        try {
            // If the query throws SecurityException it is caught below and the list keeps whatever
            // adapter it had.
            ArrayList<TrackEntry> contacts = contactManager.getContacts();

            ContactListAdapter contactAdapter = new ContactListAdapter(this,
                    contacts);

            getListView().setAdapter(contactAdapter);
            // A new listener is built from the same list the adapter shows, so a clicked position
            // indexes the entry drawn on that row.
            getListView().setOnItemClickListener(
                    new RingtoneItemClickListener(contacts));

        } catch(SecurityException e) {
            e.toString();
        }

    }

    public class RingtoneItemClickListener implements AdapterView.OnItemClickListener {
        public final ArrayList items;

        public RingtoneItemClickListener(ArrayList items) {
            this.items = items;
        }

        @Override
        public void onItemClick(AdapterView parent, View v, int position, final long id) {
            final TrackEntry contact = (TrackEntry) items.get(position);

            // The entry's label field is appended as the path segment of the contacts URI, picking
            // the single contact row to update.
            contactUri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI, contact.label);
            resolver = getContentResolver();
            values = new ContentValues();
            File file1 = new File(ringtoneUri.toString());
            Uri newUri = null;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // Newer Android versions need the file copied into the media store first
                Uri audioCollectionUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // Inserting the still empty values gives a fresh media URI to write the audio
                // into.
                newUri = resolver.insert(audioCollectionUri, values);
                try (OutputStream outputStream = resolver.openOutputStream(newUri);){
                    // The whole file is read into one buffer sized from its length with a single
                    // read call, then written to the media row.
                    int size = (int) file1.length();
                    byte[] bytes = new byte[size];
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file1));
                    buf.read(bytes, 0, bytes.length);
                    buf.close();
                    outputStream.write(bytes);
                    outputStream.close();
                    outputStream.flush();
                    outputStream.close();

                } catch (Exception e) {
                    // Any copy failure drops the new row and clears the URI so no ringtone is
                    // stored.
                    if (newUri != null) {
                        resolver.delete(newUri, null, null);
                    }
                    newUri = null;
                }
                // Reached with null if the insert gave no URI or the copy failed; the contact is
                // left unchanged and the method returns.
                if(newUri == null) {
                    String failure = getResources().getText(
                            R.string.failed_contact_ringtone).toString()+"\n"+contact.getLabel();
                    Toast.makeText(ChooseContactActivity.this,failure,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new media-store URI becomes the ringtone, not the original path.
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,newUri.toString());

            } else {
                // On P and earlier the original URI string is stored directly, with no copy.
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,ringtoneUri.toString());
            }

            resolver.update(contactUri,values,null,null);
            String message = getResources().getText(
                    R.string.success_contact_ringtone).toString()+"\n"+contact.getLabel();
            Toast.makeText(ChooseContactActivity.this,message,Toast.LENGTH_SHORT).show();
            // The activity is finished only on success, through FinishCallback.
            Select_Audio_Activity.runSafely(new FinishCallback());

        }
    }
    public  class FinishCallback implements SelectionCallback {
        @Override
        public void onComplete() {
            ChooseContactActivity.this.finish();
        }
    }
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        hostActivity =this;
        // Setup runs only with write-contacts access, because the ringtone update needs it.
        int hasWriteContactsPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        boolean canWriteContacts = false;

        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            canWriteContacts = true;
        }
        if (canWriteContacts) {
            setupViews();
        } else {
            // Setup waits for onRequestPermissionsResult; until then no content view is set.
            ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.WRITE_CONTACTS}, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Matches only the request code used in this class; an empty result array, as on a
        // cancelled request, does nothing.
        if (requestCode == 200 && grantResults.length > 0) {
            boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {
                setupViews();

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The explanation dialog appears only when the system reports that a rationale
                    // should be shown; otherwise a denial leaves the screen without views.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS)) {
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // Asking again sends the answer back to this same method,
                                    // which then runs setupViews if access is granted.
                                    requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS}, 200);
                                    if (permissionGranted) {
                                        ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.WRITE_CONTACTS}, 200);
                                    }
                                }

                            }
                        };
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("You need to allow contact permission to set ringtone");
                        builder.setPositiveButton("OK", onClickListener);
                        // A null listener means Cancel just dismisses the dialog.
                        builder.setNegativeButton("Cancel", null);
                        builder.create().show();
                    }
                }
            }

        }
    }
}
