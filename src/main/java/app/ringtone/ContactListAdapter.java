/*
 * Feeds a list of TrackEntry objects to a list view, one row per entry, with each row showing only
 * the entry's label. The list is held by reference, so changes made to it elsewhere appear once
 * the view refreshes. Item ids are simply the positions.
 */
package app.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrovia.mp3cutter.mp4tomp3.R;

import app.tracks.TrackEntry;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {
        public ArrayList<TrackEntry> data;
        public Context context;
        public ContactListAdapter(Context context, ArrayList<TrackEntry> data) {
            super();
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered; a recycled row is reused
            // with just its label replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false);
            }

            // look up the view for populating the data (name)
            TextView name = convertView.findViewById(R.id.tv_display_name);

            // set values based on position of adapter
            TrackEntry friend = data.get(position);
            // getLabel returns an empty string when the entry has no details, so such a row shows
            // blank.
            name.setText(friend.getLabel());

            // return the view with populated data
            return convertView;
        }
    }
