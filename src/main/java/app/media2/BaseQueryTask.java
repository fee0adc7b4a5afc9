/*
 * Base AsyncTask for queries that yield a Cursor, holding both audio content URIs wrapped in
 * double quotes and a shared progress dialog.
 */
package app.media2;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

public class BaseQueryTask extends AsyncTask<String, String, Cursor> {

	static final String internalContentUri = "\""
			+ MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"";

	static final String externalContentUri = "\""
			+ MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"";
	public static ProgressDialog progressDialog = null;

	@Override
	protected Cursor doInBackground(String... arg0) {

		// Calling this step directly always fails, so a subclass must override it.
		throw new AbstractMethodError();

	}

}
