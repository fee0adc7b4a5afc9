/*
 * Long-click handler that always returns true, which marks every long press as consumed so no
 * default long-click action follows.
 */
package app.video.list;

import android.view.View;

public class ConsumeLongClickListener implements View.OnLongClickListener {
        public ConsumeLongClickListener(VideoListAdapter adapter) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
