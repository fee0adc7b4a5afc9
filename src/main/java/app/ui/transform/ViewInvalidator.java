/*
 * Forces a view to redraw on every animation frame: each update from the ValueAnimator it is
 * registered on invalidates the stored view.
 */
package app.ui.transform;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.transformation.FabTransformationBehavior;

public class ViewInvalidator implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public ViewInvalidator(FabTransformationBehavior behavior, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.invalidate();
    }
}
