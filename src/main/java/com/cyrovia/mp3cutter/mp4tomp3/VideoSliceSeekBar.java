/*
 * Keeps the two handle values, the playhead value and the maximum in one value space and maps them
 * to pixels with toX and toValue, which inset the bar by handleRadius at each end. The handle
 * setters clamp, redraw and notify the listener; touch handling picks a handle on ACTION_DOWN,
 * moves it through those same setters on each ACTION_MOVE, and reports the final choice on
 * ACTION_UP. onDraw reads the same fields, so any setter's change shows on the next frame.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over a video's length, in milliseconds: two handles mark the slice to convert and a
 * line marks the playhead. Moving a handle, by touch or by a setter, reports the left one as
 * PROGRESS and the right one as RIGHT, with its time as hh:mm:ss. The handles stay at least the
 * minimum difference apart.
 */
public class VideoSliceSeekBar extends View {

    public enum ChangeType {
        /** a tap on the bar outside the handles: the playhead moves there */
        DEFAULT,
        /** the left handle */
        PROGRESS,
        /** the right handle */
        RIGHT
    }

    /**
     * onValueChanged fires on every handle move, from setters and during a drag. onValueSelected
     * and then onSeekFinished fire only on ACTION_UP of a touch whose ACTION_DOWN was handled.
     */
    public interface SeekBarChangeListener {
        void onValueChanged(int currValue, String currTime, ChangeType typeFrom);

        void onValueSelected(int currValue, String currTime, ChangeType typeFrom);

        void onSeekFinished();
    }

    /** While the video plays the playhead is drawn over the slice. */
    public boolean videoPlaying;

    public SeekBarChangeListener listener;
    public int maxValue = 100;
    public int leftProgress = 0;
    public int rightProgress = 100;
    public int currentProgress = 0;
    /**
     * Changing it does not re-clamp the handles; it takes effect on their next move.
     */
    public int progressMinDiff = 0;
    public boolean sliceBlocked;
    /**
     * Null when no touch is in progress: set on ACTION_DOWN, cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    public ChangeType dragged;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The bar is inset by this radius at both ends so the handle circles at 0 and at maxValue stay
     * inside the view.
     */
    public final float handleRadius;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        slicePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        slicePaint.setStrokeWidth(4 * density);
        handlePaint.setColor(Color.rgb(0xB7, 0x1C, 0x1C));
        playheadPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        playheadPaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        // At least 1, so toX and toValue never divide by zero. Handles past the new end are pulled
        // in: with right at 8000, setMaxValue(5000) gives right 5000, and left is then capped at
        // 5000. The minimum difference is not applied here.
        this.maxValue = Math.max(1, maxValue);
        rightProgress = Math.min(rightProgress, this.maxValue);
        leftProgress = Math.min(leftProgress, rightProgress);
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /** Moves the left handle, kept between 0 and the minimum difference before the right one. */
    public void setLeftProgress(int value) {
        // With right 5000 and min diff 1000, a value of 4500 gives 4000. If right minus the min
        // diff is below zero, the result is 0.
        leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        notifyChanged(leftProgress, ChangeType.PROGRESS);
    }

    /** Moves the right handle, kept between the minimum difference after the left one and the end. */
    public void setRightProgress(int value) {
        // With left 2000 and min diff 1000, a value of 2500 gives 3000, and never more than
        // maxValue.
        rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        notifyChanged(rightProgress, ChangeType.RIGHT);
    }

    public void setProgressRange(int left, int right) {
        // The full range is restored first, so the new left is not clamped against the old right.
        // With the old right at 2000, a range of 3000–6000 would otherwise leave left at 2000 or
        // less. Left is set before right, so right then respects the new left. Both moves notify
        // the listener.
        rightProgress = maxValue;
        leftProgress = 0;
        setLeftProgress(left);
        setRightProgress(right);
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setCurrentProgress(int value) {
        // Only the playhead moves, with no listener call.
        currentProgress = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    /** While blocked (the slice plays) touches don't move the handles. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void notifyChanged(int value, ChangeType type) {
        invalidate();
        if (listener != null) {
            listener.onValueChanged(value, ViewVideo.formatTime(value), type);
        }
    }

    public float toX(int value) {
        // With a width of 300 px and a radius of 20 px (density 2), the usable span is 260 px, so
        // value 50 of 100 maps to 20 + 130 = 150.
        float width = getWidth() - 2 * handleRadius;
        return handleRadius + width * value / maxValue;
    }

    public int toValue(float x) {
        // This is the inverse of toX. Before layout the span is taken as at least 1 px, and x
        // values beyond the bar clamp to 0 or maxValue.
        float width = Math.max(1, getWidth() - 2 * handleRadius);
        float fraction = Math.max(0, Math.min(1, (x - handleRadius) / width));
        return Math.round(fraction * maxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the rest of that gesture is not delivered to this
        // view.
        if (sliceBlocked || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - toX(leftProgress));
                float toRight = Math.abs(x - toX(rightProgress));
                // A touch within two radii of the nearer handle grabs it. When both handles are at
                // the same spot, a touch left of them grabs the left handle and any other touch
                // grabs the right, so coincident handles can be pulled apart either way.
                if (Math.min(toLeft, toRight) <= 2 * handleRadius) {
                    dragged = toLeft < toRight || (toLeft == toRight && x < toX(leftProgress))
                            ? ChangeType.PROGRESS : ChangeType.RIGHT;
                } else {
                    dragged = ChangeType.DEFAULT;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // For DEFAULT nothing moves during the drag.
                moveDragged(toValue(x));
                return true;
            case MotionEvent.ACTION_UP:
                moveDragged(toValue(x));
                // A tap outside the handles moves the playhead only on release.
                if (dragged == ChangeType.DEFAULT) {
                    setCurrentProgress(toValue(x));
                }
                if (listener != null && dragged != null) {
                    int value = dragged == ChangeType.PROGRESS ? leftProgress
                            : dragged == ChangeType.RIGHT ? rightProgress : currentProgress;
                    listener.onValueSelected(value, ViewVideo.formatTime(value), dragged);
                    listener.onSeekFinished();
                }
                dragged = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
            default:
                return false;
        }
    }

    public void moveDragged(int value) {
        if (dragged == ChangeType.PROGRESS) {
            setLeftProgress(value);
        } else if (dragged == ChangeType.RIGHT) {
            setRightProgress(value);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (4 * handleRadius), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(toX(0), y, toX(maxValue), y, barPaint);
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        canvas.drawLine(left, y, right, y, slicePaint);
        // The playhead line is drawn before the circles, so the handles sit on top of it. It is
        // hidden at 0 unless the video is playing.
        if (videoPlaying || currentProgress > 0) {
            float head = toX(currentProgress);
            canvas.drawLine(head, y - 1.5f * handleRadius, head, y + 1.5f * handleRadius, playheadPaint);
        }
        canvas.drawCircle(left, y, handleRadius, handlePaint);
        canvas.drawCircle(right, y, handleRadius, handlePaint);
    }
}
