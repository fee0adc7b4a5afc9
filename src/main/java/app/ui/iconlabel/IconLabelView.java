/*
 * Public fields for an icon, its size and a label on a plain View; the class adds no drawing or
 * measuring of its own.
 */
package app.ui.iconlabel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconLabelView extends View {
    public Drawable icon;
    public int iconSize;
    public CharSequence text;

    public IconLabelView(Context context) {
        super(context);
    }
}
