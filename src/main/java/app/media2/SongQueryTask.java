/*
 * Runs one audio query against the external media store off the main thread and hands the
 * resulting Cursor to a callback. The caller sets selection, arguments, sort order and callback
 * before execute. onPreExecute and onPostExecute then call the callback's start and finish methods
 * on the main thread. The cursor is stored in result before the finish call.
 */
package app.media2;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * class for querying media files
 * 
 */

public class SongQueryTask extends AsyncTask {

	public static final String[] PROJECTION = {
			android.provider.MediaStore.Audio.Media.DATA,
			android.provider.MediaStore.Audio.Media.TITLE,
			android.provider.MediaStore.Audio.Media.ARTIST,
			android.provider.MediaStore.Audio.Media.ALBUM,
			android.provider.MediaStore.Audio.Media.DURATION };

	public String selection;
	public String[] selectionArgs;
	public String[] projection = PROJECTION;
	public String sortOrder;
	public Cursor result;
	public QueryCallback callback;
	public Context context = null;

	public SongQueryTask(Context context) {
		this.context = context;
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);

		this.result = (Cursor) result;
		// result is assigned just above because the callback reads it.
		callback.onQueryFinished();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// callback must be set before execute, or this throws.
		callback.onQueryStarted();
	}

	@Override
	public Object doInBackground(Object[] params) {
		// A null selection matches all rows, and selectionArgs fill the ? placeholders in order.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
				selection, selectionArgs, sortOrder);
		return cursor;
	}

	/**
	 * Interface for query callback
 * 
 */
	public interface QueryCallback {
		public void onQueryStarted();

		public void onQueryFinished();

	}
}
