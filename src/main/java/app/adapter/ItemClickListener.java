/*
 * Callbacks for list items: one when an item is chosen, one for a click with position and image
 * id.
 */
package app.adapter;

import android.view.View;

import app.media2.MusicItem;

/**
 * Listener for recyclerview item events
 * 
 */
public interface ItemClickListener {

	public void onItemChosen(MusicItem audioInfoNew);

	public void onItemClick(View view, int position, MusicItem item, int imageId);

}
