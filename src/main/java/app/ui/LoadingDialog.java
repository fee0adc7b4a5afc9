package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cyrovia.mp3cutter.mp4tomp3.R;

/**
 * Dialog that shows a loading layout and cannot be dismissed by the user. Its content view is
 * inflated again on every show().
 */
public class LoadingDialog extends Dialog {

    public Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {
        // requestWindowFeature must run before any content view is set, so the title bar is
        // removed before inflating; a second show() already has its window's decor and content.
        if (getWindow().peekDecorView() == null)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.ffmpeg_loader, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        super.setContentView(v);
        super.show();


    }
}
