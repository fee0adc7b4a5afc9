/*
 * Shows a fullscreen splash, starts loading an interstitial ad into the static
 * Shared.interstitialAd, and after four seconds checks storage write permission. With permission,
 * it shows the ad if it has loaded, recording adShownFrom as "splash", or else opens MainActivity
 * and finishes; without it, it requests the permission. onRequestPermissionsResult repeats that
 * choice on a grant, offers a dialog to ask again when a rationale is due, and otherwise shows a
 * toast and closes.
 */
package com.cyrovia.mp3cutter.mp4tomp3;

import android.Manifest.permission;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.shared.core.ads.SplashAdListener;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import b.s.Shared;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreenActivity extends Activity {
    /**
     * Request code used for every storage request here, so onRequestPermissionsResult can match
     * the answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    public static String adShownFrom;


    public static boolean hasStoragePermission(SplashScreenActivity splashScreenActivity) {
        return ContextCompat.checkSelfPermission(splashScreenActivity.getApplicationContext(), permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(SplashScreenActivity splashScreenActivity) {
        // The answer arrives later in onRequestPermissionsResult under code 200.
        androidx.core.app.ActivityCompat.requestPermissions(splashScreenActivity, new String[]{permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and fullscreen must both be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Loading starts right away so the ad has the four-second splash delay to become ready.
        Shared.interstitialAd = new InterstitialAd(this);
        Shared.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        Shared.interstitialAd.loadAd(new AdRequest.Builder().build());
        Shared.interstitialAd.setAdListener(new SplashAdListener(this));
       // After 4000 ms: show the ad only if it finished loading by then, otherwise go straight to
       // MainActivity; with no permission, ask for it and wait for the result callback.
       new Handler().postDelayed(new Runnable() {
            public void run() {
                if (SplashScreenActivity.hasStoragePermission(SplashScreenActivity.this)) {
                    if (Shared.interstitialAd.isLoaded()) {
                        Shared.interstitialAd.show();
                        SplashScreenActivity.adShownFrom = "splash";
                    } else {
                        Intent iHome = new Intent(SplashScreenActivity.this, MainActivity.class);
                        SplashScreenActivity.this.startActivity(iHome);
                        SplashScreenActivity.this.finish();
                    }
                } else
                    SplashScreenActivity.requestStoragePermission(SplashScreenActivity.this);
            }

        }, 4000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, is ignored and leaves
        // the splash on screen.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean granted = false;
            // Only one permission is requested, so only the first result is read.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            if (granted) {
                if (Shared.interstitialAd.isLoaded()) {
                    Shared.interstitialAd.show();
                    adShownFrom = "splash";
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE)) {
                shouldShowRequestPermissionRationale(permission.WRITE_EXTERNAL_STORAGE);
                final boolean wasGranted = granted;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("You need to allow access to both the permissions");

                String positiveText = "OK";
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Asks again with the same code, so the answer comes back into this
                            // method and the cycle repeats until a grant or a final refusal.
                            SplashScreenActivity.this.requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                            if (wasGranted) {
                                SplashScreenActivity.requestStoragePermission(SplashScreenActivity.this);
                            }
                        }
                    }
                };
                builder.setPositiveButton(positiveText, positiveListener);
                // Cancel only closes the dialog; the splash then stays open with no further step.
                builder.setNegativeButton("Cancel", null);
                builder.create().show();
            } else {
                // Refused for good ("don't ask again"): no dialog comes, so say so and close.
                Toast.makeText(this, "Storage access is refused; allow it in the app's settings", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
