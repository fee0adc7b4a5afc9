/*
 * A focusable image view acting as a movable marker: it passes drawing, focus, D-pad and touch
 * events to a MarkerListener set through setListener, which does the actual moving. Held D-pad
 * presses are counted in keyRepeat so the step size grows, and the count resets when the key is
 * released.
 */
package talnobex.music.mp3cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MarkerView extends AppCompatImageView {
    /**
     * Number of key-down events since the last key-up; it drives the step size.
     */
    public int keyRepeat;
    public  MarkerListener listener;
    public MarkerView(Context context,AttributeSet attrs) {
        super(context,attrs);
        keyRepeat = 0;
        listener = null;
        setFocusable(true);
    }

    public interface MarkerListener{


        void onCenter(MarkerView markerview);
        void moveLeft(MarkerView markerview,int step);
        void moveRight(MarkerView markerview,int step);
        void onKeyReleased();

        void onTouchDown(MarkerView markerview, float x);
        void onTouchMove(MarkerView markerview, float x);
        void onTouchUp(MarkerView markerview);
        void onRedraw();
        void onFocused(MarkerView markerView);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            listener.onRedraw();
        }
    }
    @Override
    public void onFocusChanged(boolean hasFocus,int direction,Rect previouslyFocusedRect) {
        if(hasFocus && listener != null) {
            listener.onFocused(this);
        }
        super.onFocusChanged(hasFocus,direction,previouslyFocusedRect);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        keyRepeat ++;
        // The step grows the longer the key is held down
        int repeatCount = (int)(Math.sqrt(1+(keyRepeat/2)));
        if(listener !=null) {
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                listener.moveLeft(this,repeatCount);
                // Returning true consumes the key so the default handling is skipped.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                listener.moveRight(this,repeatCount);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                listener.onCenter(this);
                return true;
            }
        }
        // Other keys, or any key with no listener, fall through to the image view.
        return super.onKeyDown(keyCode,msg);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        keyRepeat = 0;
        if(listener != null) {
            listener.onKeyReleased();
        }
        return super.onKeyUp(keyCode,msg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch also fires onFocusChanged, so the listener learns which
                // marker is active.
                this.requestFocus();
                // Raw X is a screen coordinate, not relative to this view.
                listener.onTouchDown(this,event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMove(this,event.getRawX());
                break;
            case MotionEvent.ACTION_UP:

                listener.onTouchUp(this);
                break;
        }
        // Returning true for every action keeps the whole gesture, including move and up, coming
        // to this view.
        return true;
    }
    public void setListener(MarkerListener newlistener) {
        listener = newlistener;
    }
}
