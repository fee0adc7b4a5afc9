/*
 * Lists the device's videos in a three-column grid, with a back button that finishes the screen.
 * onCreate wires the views and runs LoadVideosTask, which shows a non-cancelable progress dialog,
 * queries MediaStore off the main thread, then hands the cursor to VideoListAdapter. A handler
 * loop re-posts RepeatingRunnable every two seconds from onCreate until onDestroy. onResume hides
 * the ad layouts when MainActivity.noAd is set.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.VideoListAdapter;

import java.util.ArrayList;

public class Select_Video extends AppCompatActivity {
    public Runnable refreshRunnable;
    public ImageView backButton;
    public Context context;
    public LinearLayout mainBackLayout;
    public ProgressDialog progressDialog;
    public RecyclerView videoGrid;
    public RelativeLayout adViewLayout;
    public RelativeLayout adsLayout;
    /**
     * Filled by LoadVideosTask off the main thread and read in onPostExecute; if the query returns
     * null it stays null and no adapter is set.
     */
    public Cursor videoCursor;
    public ArrayList<Bitmap> thumbnails;

@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
        }
        AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        this.context = this;
        this.adViewLayout = findViewById(R.id.lv_adview);
        this.adsLayout = findViewById(R.id.xads);
        this.videoGrid = findViewById(R.id.VideogridViewlist);
        // Three columns, vertical scrolling, not reversed, so rows fill left to right from the
        // top.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.context, 3, GridLayoutManager.VERTICAL, false);
        this.videoGrid.setHasFixedSize(true);
        this.videoGrid.setLayoutManager(mLayoutManager);
        this.backButton = findViewById(R.id.btnBack);
        this.mainBackLayout = findViewById(R.id.lv_main_back);
        AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        this.backButton.setOnClickListener(new BackClickListener());
        // The thread pool executor lets this run alongside other AsyncTasks instead of queuing
        // behind them; an empty String array is passed because doInBackground ignores its
        // parameters.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        Handler repeatUpdateHandler = new Handler();
        // The runnable keeps this handler so onDestroy can reach it through refreshRunnable and
        // stop the loop.
        this.refreshRunnable = new RepeatingRunnable(repeatUpdateHandler);
        // Starts the two-second re-post loop; onDestroy removes it.
        repeatUpdateHandler.post(this.refreshRunnable);
    }

    public class LoadVideosTask extends AsyncTask<String, Void, Boolean> {

        public void onPreExecute() {
            super.onPreExecute();
            // Built on the main thread before the query starts; setCancelable(false) keeps the
            // user from dismissing it until onPostExecute does.
            Select_Video.this.progressDialog = new ProgressDialog(Select_Video.this.context);
            Select_Video.this.progressDialog.setMessage("Please wait...");
            Select_Video.this.progressDialog.setIndeterminate(false);
            Select_Video.this.progressDialog.setCancelable(false);
            Select_Video.this.progressDialog.show();
        }

        public Boolean doInBackground(String... params) {
            Select_Video.this.thumbnails = new ArrayList<>();
            // Asks for path, id, name, size and duration with no filter, sorted by _id descending
            // so the highest ids come first.
            Select_Video.this.videoCursor = Select_Video.this.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,new String[]{"_data", "_id", "_display_name", "_size", "duration"}, null, null, " _id DESC");
            return null;
        }

        @Override
        public void onPostExecute(Boolean isAllDone) {
            if (Select_Video.this.progressDialog.isShowing()) {
                Select_Video.this.progressDialog.dismiss();
            }
            // ContentResolver.query may return null, in which case the grid gets no adapter and
            // stays empty.
            if (Select_Video.this.videoCursor != null) {
                Select_Video.this.videoGrid.setAdapter(new VideoListAdapter(Select_Video.this.context, Select_Video.this.videoCursor));
            }
        }
    }

    // Re-posts the activity's refresh runnable every two seconds.
    public class RepeatingRunnable implements Runnable {
        public final Handler handler;

        public RepeatingRunnable(Handler handler) {
            this.handler = handler;
        }

        public void run() {
            // refreshRunnable is this same object, so each run schedules the next one 2000 ms
            // later, looping until its callbacks are removed.
            this.handler.postDelayed(Select_Video.this.refreshRunnable, 2000);
        }
    }


    public class BackClickListener implements View.OnClickListener {

        public void onClick(View v) {
            Select_Video.this.finish();
        }
    }

    /**
     * The cast holds because onCreate always stores a RepeatingRunnable here; removing its
     * callbacks ends the two-second loop, which would otherwise keep re-posting after the activity
     * is destroyed.
     */
    public void onDestroy() {
        ((RepeatingRunnable) this.refreshRunnable).handler.removeCallbacks(this.refreshRunnable);
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        // Both ad layouts are hidden together, and only while the adview layout is still visible,
        // so later resumes change nothing.
        if (MainActivity.noAd && this.adViewLayout.getVisibility() == View.VISIBLE) {
            this.adViewLayout.setVisibility(View.GONE);
            this.adsLayout.setVisibility(View.GONE);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
