/*
 * Ensures the host container holds a full-width, zero-height placeholder view, creating it on the
 * first run and reusing it afterwards.
 */
package ads.mediation.bridge;

import android.view.View;
import android.widget.FrameLayout;

public final class PlaceholderViewRunnable
        implements Runnable {
    public final PlaceholderHost target;

    public PlaceholderViewRunnable(PlaceholderHost target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Created once, from the container's context.
        if (target.placeholder == null) {
            target.placeholder = new View(target.container.getContext());
            target.placeholder.setLayoutParams(
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        }
        // Added only when it is not already a child of this container, so repeated runs don't add
        // it twice.
        if (target.container != target.placeholder.getParent())
            target.container.addView(target.placeholder);
    }

}
