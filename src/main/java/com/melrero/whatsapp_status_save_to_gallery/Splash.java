/*
 * Launch screen that gates entry on the storage write permission, then plays a counted progress
 * display before opening MainActivity. Each onResume calls checkPermissionAndStart. That either
 * asks for the permission (directly, through a rationale dialog, or by sending the user to the
 * app's system settings) or starts the timer. The timer ticks every 25 ms showing 0% to 99%, and
 * on the 101st tick, about 2.5 seconds in, it opens MainActivity and finishes. The progress
 * counter is a field, so a timer cancelled in onPause picks up where it stopped.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {

    Animation zoomAnimation;
    ImageView logoView;
    private ProgressBar progressBar;
    private TextView percentageText;
    private Timer timer;
    /**
     * Never reset when a new timer starts, so pausing at 40 and resuming continues counting from
     * 40.
     */
    private int progress = 0;

    private PermissionPrefs permissionHelper;
    /** Set once the settings page was opened, so a return without the grant does not open it again. */
    private boolean settingsOpened = false;

    /**
     * Handles only p == 1, which checks WRITE_EXTERNAL_STORAGE. Any other value returns -1, the
     * same value as PackageManager.PERMISSION_DENIED, so callers treat it as not granted.
     */
    private int checkStoragePermission(int p) {

        int WResult = -1;

        switch (p) {
            case 1:
                WResult = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
        return WResult;
    }

    /**
     * Uses request code 225. The system dialog pauses this activity, and when it closes onResume
     * runs checkPermissionAndStart again, which starts the timer if the permission was granted.
     */
    private void requestStoragePermission(int p) {

        switch (p) {
            case 1:
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 225);
                break;
        }
    }

    /**
     * Allow sends the real permission request. Cancel only dismisses the dialog, leaving the
     * splash idle with no timer until the next resume.
     */
    private void showPermissionRationale(final int p) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        switch (p) {
            case 1:
                alertBuilder.setMessage("This App needs Storage permission for working because it store statuses in gallery so need permission... \nPlease Grant Permission");
                alertBuilder.setTitle("Storage Permission Needed");
                break;

        }

        alertBuilder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (p) {
                    case 1:
                        requestStoragePermission(1);
                        break;

                }
            }
        });

        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    private void checkPermissionAndStart() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission(1) != PackageManager.PERMISSION_GRANTED) {

                // The rationale flag is false in two cases: before the first request, and after
                // the user chose not to be asked again. The "storage" entry in PermissionPrefs,
                // set right after the first request, tells these apart. The second case sends the
                // user to this app's details page in system settings, once.
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionRationale(1);
                } else {
                    if (!permissionHelper.isPermissionGranted("storage")) {
                        requestStoragePermission(1);
                        permissionHelper.grantPermission("storage");
                    } else if (!settingsOpened) {
                        settingsOpened = true;
                        Toast.makeText(Splash.this, "Please Allow Storage Permission in your app settings", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }

            } else {

                startProgressTimer();
            }

        } else {

            // Below API 23, permissions are granted at install time, so the timer starts directly.
            startProgressTimer();
        }
    }

    private void startProgressTimer() {
        logoView.setAnimation(zoomAnimation);

        timer = new Timer();
        // Runs on the Timer's own thread. The percentage text is posted to the UI thread, and the
        // counter advances once per 25 ms tick, starting at once.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (progress < 100) {

                    final int shown = progress;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            percentageText.setText(String.valueOf(shown) + "%");
                        }
                    });

                    progressBar.setProgress(progress);
                    progress++;

                } else {
                    // Reached only after progress has passed 99. The timer is cancelled first so
                    // this branch runs once, then MainActivity opens and the splash finishes.
                    timer.cancel();

                    try {
                        startActivity(new Intent(Splash.this, MainActivity.class));
                        finish();
                    } catch (Throwable t) {

                        // Any failure while opening MainActivity is rethrown as a
                        // NoClassDefFoundError that carries the original message, on the timer
                        // thread.
                        throw new NoClassDefFoundError(t.getMessage());
                    }
                }

            }
        }, 0, 25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        permissionHelper = new PermissionPrefs(this);

        zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom);

        logoView = (ImageView) findViewById(R.id.P_logo_splash);
        progressBar = (ProgressBar) findViewById(R.id.P_progress_splash);
        percentageText = (TextView) findViewById(R.id.T_percentage_splash);

        // With a maximum of 99, the bar is full at the last value shown, 99%, one tick before
        // MainActivity opens.
        progressBar.setMax(99);

    }

    @Override
    protected void onPause() {

        // the timer only runs once storage permission is granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermission(1) == PackageManager.PERMISSION_GRANTED) {
                timer.cancel();
            }
        } else {
            timer.cancel();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        // The check runs on every resume, including a return from the system settings page or the
        // permission dialog, so a newly granted permission starts the timer.
        checkPermissionAndStart();
        super.onResume();
    }
}
