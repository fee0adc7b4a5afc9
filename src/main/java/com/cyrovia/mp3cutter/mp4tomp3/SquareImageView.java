/*
 * Image view that always measures itself as a square, using one size for both sides taken from the
 * measure specs: a default dimension when neither side is constrained, the smaller side when both
 * are, and the larger side when only one is.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        // Runs the superclass measure first; its result is then replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // With no constraint on either side, the default_size dimension is used.
        if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.UNSPECIFIED) {
            size = getContext().getResources().getDimensionPixelSize(R.dimen.default_size);
        } else {
            // Smaller side when both dimensions are constrained, larger side otherwise
            size = (widthMode != View.MeasureSpec.UNSPECIFIED && heightMode != View.MeasureSpec.UNSPECIFIED
                    || widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.UNSPECIFIED)
                    ? widthSize > heightSize ? heightSize : widthSize : widthSize <= heightSize ? heightSize : widthSize;
        }
        // Example: width EXACTLY 300 and height AT_MOST 500 are both constrained, giving 300 by
        // 300; width UNSPECIFIED at 0 with height AT_MOST 400 gives 400 by 400.
        setMeasuredDimension(size, size);
    }

    public SquareImageView(Context context) {
        super(context);
    }
}
