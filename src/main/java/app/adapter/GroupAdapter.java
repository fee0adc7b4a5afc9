package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import java.util.HashMap;

import app.media2.SongQueryTask;
import talnobex.music.mp3cutter.Select_Audio_Activity;

/**
 * Adapter for group views
 * 
 */
public class GroupAdapter extends RecyclerView.Adapter {

	public LayoutInflater inflater = null;
	public Context context = null;
	public Cursor cursor = null;
	public int groupType;
	/**
	 * seenKeys holds group values already shown; seenPositions holds the positions that own them,
	 * so rebinding those positions keeps them visible.
	 */
	public HashMap<String, Integer> seenKeys = new HashMap<String, Integer>();
	public HashMap<Integer, Integer> seenPositions = new HashMap<Integer, Integer>();
	public GroupSelectListener listener;

	public interface GroupSelectListener {
	}

	/**
	 * The cursor holds one row per song; repeated group values are hidden, so one row shows per
	 * group. groupType is 1 album, 2 artist, 3 folder, 4 the app's own output folders.
	 */
	public GroupAdapter(Context context, Cursor cursor, int groupType) {
		this.context = context;

		this.cursor = cursor;
		this.groupType = groupType;
		inflater = LayoutInflater.from(context);

	}

	public class RowViewHolder extends RecyclerView.ViewHolder {

		public TextView nameText = null;
		public TextView subtitleText = null;
		public TextView albumText = null;
		public ImageView iconView = null;

		public RowViewHolder(View root) {
			super(root);
			nameText = root.findViewById(R.id.row_artist);
			subtitleText = root.findViewById(R.id.row_title);
			albumText = root.findViewById(R.id.row_album);
			iconView = root.findViewById(R.id.imageView1);
		}
	}

	@Override
	public int getItemCount() {
		// Counts songs, not groups; hidden rows still count.
		return cursor.getCount();
	}

	/**
	 * Callback for group queries; makes the row clickable once the query is done
	 * 
	 */
	public class GroupQueryCallback implements SongQueryTask.QueryCallback {

		public final RowViewHolder holder;
		public final SongQueryTask query;

		public GroupQueryCallback(RowViewHolder holder, SongQueryTask query) {
			this.holder = holder;
			this.query = query;
		}

		@Override
		public void onQueryFinished() {
			// A row rebound to another group meanwhile belongs to that group's query.
			if (holder.itemView.getTag() != query)
				return;
			// The subtitle shows how many songs the group holds.
			holder.subtitleText.setText(query.result.getCount() + "");
			holder.itemView.setOnClickListener(new RowClickListener());

		}

		@Override
		public void onQueryStarted() {

		}

		/**
		 * Click listener for a group row
		 * 
		 */
		public class RowClickListener implements View.OnClickListener {

			@Override
			public void onClick(View arg0) {
				// The click sets the activity filter again, because later binds overwrite it.
				Select_Audio_Activity.selection = ("(title like ?) AND "
						+ query.selection);

				((Select_Audio_Activity.GroupOpenListener) listener)
						.onGroupSelected(query.result);

			}
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		RowViewHolder rowHolder = (RowViewHolder) holder;
		cursor.moveToPosition(position);
		String groupValue = null;
		/**
		 * get the group name according to group type.
		 */
		if (groupType == 1) {
			groupValue = cursor
					.getString(cursor.getColumnIndexOrThrow("album"));
			rowHolder.nameText.setText(groupValue);
		} else if (groupType == 2) {
			groupValue = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
			rowHolder.nameText.setText(groupValue);
		}

		else if (groupType == 3) {
			String path = cursor
					.getString(cursor.getColumnIndexOrThrow("_data"));
			// "/storage/Music/a.mp3" gives path2 "/storage/Music" and name "Music".
			String path2 = path.substring(0, path.lastIndexOf('/'));
			String name = path2.substring(path2.lastIndexOf('/') + 1);
			groupValue = path2;
			rowHolder.nameText.setText(name);
		}

		else if (groupType == 4) {
			String path = cursor
					.getString(cursor.getColumnIndexOrThrow("_data"));
			String path2 = path.substring(0, path.lastIndexOf('/'));// path without file name

			String folderName = path2.substring(path2.lastIndexOf('/') + 1);// folder name

			// only the app's own output folders are listed
			if (!folderName.equals("Video To Mp3 Converter")) {
				if (!folderName.equals("Audio Cutter")) {
					rowHolder.itemView.setVisibility(View.GONE);
					// GONE alone still leaves space in RecyclerView, so the row is also given zero
					// size.
					rowHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));

					return;
				}
			}
			groupValue = path2;
			rowHolder.nameText.setText(folderName);
		}

		// hide rows whose group was already shown at another position
		if (seenKeys.containsKey(groupValue)
				&& !seenPositions.containsKey(position)) {
			rowHolder.itemView.setVisibility(View.GONE);
			rowHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));

			return;
		} else {
			// The first position to bind a value owns it.
			seenKeys.put(groupValue, 1);
			seenPositions.put(position, 1);
			// A recycled row may have been hidden for another position.
			rowHolder.itemView.setVisibility(View.VISIBLE);
			rowHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		}

		String selection = null;
		// double quotes inside the value would end the quoted SQL string early
		String quotedValue = groupValue == null ? null : groupValue.replace("\"", "\"\"");
		/**
		 * get relevant details according to group type
		 * and perform a group query.
		 * and attach to callback for group selection
		 */
		
		if (groupType == 4
				|| groupType == 3) {
			rowHolder.iconView
					.setImageResource(R.drawable.btn_mymusic_icon_folder);
			// LIKE prefix match on the folder's own path, so files in subfolders are included but
			// not those of a sibling whose name starts the same; % and _ in it match themselves.
			selection = "(_DATA LIKE \"" + quotedValue.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "/%" + "\" ESCAPE '\\')";
		} else if (groupType == 1) {
			rowHolder.iconView.setImageResource(R.drawable.menu_album_i);
			selection = "(ALBUM=\"" + quotedValue + "\")";
		} else if (groupType == 2) {
			rowHolder.iconView.setImageResource(R.drawable.menu_artist_i);
			selection = "(ARTIST=\"" + quotedValue + "\")";
		}

		final SongQueryTask query = new SongQueryTask(context);
		query.selection = selection;
		// Every bind overwrites the activity's static filter, so it ends up holding the last bound
		// group.
		Select_Audio_Activity.selection = "(title like ?) AND " + selection;
		// "%" matches any title until a search term replaces it.
		Select_Audio_Activity.selectionArgs = new String[] { "%" };
		query.sortOrder = Select_Audio_Activity.sortOrder;

		query.callback = new GroupQueryCallback(rowHolder, query);
		rowHolder.itemView.setTag(query);
		// Runs one background query per bound row; the callback fills in the count and enables
		// clicks.
		query.execute(new String[0]);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		// Inflated without a parent.
		return new RowViewHolder(inflater.inflate(
				R.layout.group_media_select_row, null));
	}

}
