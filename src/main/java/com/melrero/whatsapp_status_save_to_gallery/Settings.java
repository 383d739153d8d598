/*
 * Settings screen that shows four stored preferences and writes them back when the user taps: the
 * delete-button flag, the separate-saved-view flag, the notification flag and the save folder
 * path. All values live in the private "Settings" preferences file under the keys "Delete_button",
 * "save_separate", "notification" and "path". onCreate only binds the views. onResume loads the
 * stored values into them and then attaches every click listener, so the correct state is on
 * screen before any handler can run. The notification toggle also starts or stops
 * NotificationService, and it first checks whether that service is already running.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Settings extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Each setting is a row layout paired with a checkbox or a text view. Both the row and its
     * checkbox get listeners, so tapping anywhere on the row changes the setting.
     */
    LinearLayout languageLayout, deleteButtonLayout, savePathLayout, separateLayout, notificationLayout, helpLayout;
    TextView savePathText, languageNameText;
    CheckBox deleteButtonCheckBox, separateCheckBox, notificationCheckBox;
    String language = "en";
    /**
     * Attaches the row listener that opens DirectoryChooser. A chosen path is shown in a toast and
     * in savePathText, stored under "path", and then onResume() is called to reload the views from
     * preferences and attach fresh listeners.
     */
    private void setupSavePathListener() {

        savePathLayout.setOnClickListener(new View.OnClickListener() {
            private boolean firstRun = true;
            // Holds the last path this listener instance received. It is passed to show() on every
            // click, so it is "" until a directory has been chosen through this listener.
            private String selectedPath = "";

            @Override
            public void onClick(View view) {

                try {

                    new DirectoryChooser(Settings.this, new DirectoryChooser.OnDirectoryChosenListener() {
                        @Override
                        public void onDirectoryChosen(String path) {
                            selectedPath = path;
                            Toast.makeText(Settings.this, "Chosen directory: " + path, Toast.LENGTH_LONG).show();
                            savePathText.setText(path);
                            try {
                                SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("path", path);
                                // apply() updates the in-memory preferences at once and writes to
                                // disk later, so the onResume() call just below already reads the
                                // new path. A failed write is only printed, and the view still
                                // shows the chosen path.
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onResume();
                        }
                    }).show(selectedPath);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupCheckListeners() {

        // A CheckBox toggles itself before its click listener runs, so isChecked() here already
        // gives the new state, and that state is stored unchanged under "Delete_button".
        deleteButtonCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (((CheckBox) view).isChecked()) {


                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("Delete_button", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {


                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("Delete_button", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Clicks on the surrounding row do not toggle the checkbox, so this listener flips it
        // itself and stores the opposite of the state it found. Tapping a checked row unticks the
        // box and writes false; tapping an unchecked row ticks it and writes true.
        deleteButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (deleteButtonCheckBox.isChecked()) {

                    deleteButtonCheckBox.setChecked(false);

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("Delete_button", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    deleteButtonCheckBox.setChecked(true);

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("Delete_button", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same pattern as the delete option, for the "save_separate" key: the checkbox's new state
        // is stored as is.
        separateCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("save_separate", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {


                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("save_separate", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Row variant for "save_separate": it flips the checkbox by hand and writes the new value,
        // just like the delete row.
        separateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (separateCheckBox.isChecked()) {

                    separateCheckBox.setChecked(false);

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("save_separate", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    separateCheckBox.setChecked(true);

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("save_separate", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The service is started or stopped before the flag is saved. If the preference write then
        // throws, the service state has still changed and the exception is only printed.
        notificationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {

                    startNotificationService();

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("notification", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    stopNotificationService();

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("notification", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Row variant of the notification toggle. It flips the checkbox, drives the service to
        // match and then stores the flag, in the same order as the checkbox listener.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (notificationCheckBox.isChecked()) {

                    notificationCheckBox.setChecked(false);

                    stopNotificationService();

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("notification", false);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    notificationCheckBox.setChecked(true);

                    startNotificationService();

                    try {
                        SharedPreferences pref = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("notification", true);
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Called when notifications are switched on. Because of the isServiceRunning guard, repeated
     * taps issue at most one startService while NotificationService is up.
     */
    private void startNotificationService() {

        // here we make sure that the service is not running
        if (!isServiceRunning(NotificationService.class)) {
            startService(new Intent(Settings.this, NotificationService.class));
        }
    }

    /**
     * Counterpart of startNotificationService. stopService is sent only when the service appears
     * in the running list, so switching off an already stopped service does nothing.
     */
    private void stopNotificationService() {

        // if service is running
        if (isServiceRunning(NotificationService.class)) {
            stopService(new Intent(Settings.this, NotificationService.class));
        }
    }

    /**
     * Opens the Helps activity. Like the other setup methods, this runs on every resume, and each
     * call replaces the listener already set on the same view.
     */
    private void setupHelpListener() {

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.this, Helps.class));
            }
        });
    }

    /**
     * Walks every running service the ActivityManager reports, using Integer.MAX_VALUE so the list
     * is not cut short. It returns true at the first entry whose component class name equals
     * serviceClass.getName(), which is the fully qualified name. An empty list or no match gives
     * false.
     */
    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kept as a field so the OK button's listener, which is created before the dialog exists, can
     * reach the dialog and cancel it once it is shown.
     */
    AlertDialog quickGuideDialog;

    /**
     * Builds the settings help dialog from R.layout.alert_quick_guide_settings. It fills in a
     * title and two messages, each paired with an animated GIF showing the delete option and the
     * separate-view option, then shows the dialog.
     */
    public void showQuickGuide() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_quick_guide_settings, null);

        TextView title = alertLayout.findViewById(R.id.T_title_faqs);
        TextView message1 = alertLayout.findViewById(R.id.T_message1_faqs);
        TextView message2 = alertLayout.findViewById(R.id.T_message2_faqs);

        GifImageView gifImageView1 = alertLayout.findViewById(R.id.gifimageview_gif1_faqs);

        GifImageView gifImageView2 = alertLayout.findViewById(R.id.gifimageview_gif2_faqs);

        TextView button = alertLayout.findViewById(R.id.T_okay_faqs);


        title.setText("Settings Quick Guide");
        message1.setText("''Enable Delete Option'' action enable or disable delete button for showing in Viewer screen to delete status directly.");
        message2.setText("''Show Saved Status Separate'' action enable or disable separate View for show saved statuses.");
        gifImageView1.setGifImageResource(R.drawable.gif_normal_delete_enable_single_ok);
        gifImageView2.setGifImageResource(R.drawable.gif_normal_separate_enable_single_ok);

        // The listener reads quickGuideDialog only when the button is clicked. That happens after
        // the assignment below, so it cancels this dialog and not an older one.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                quickGuideDialog.cancel();
            }
        });

        builder.setView(alertLayout);
        builder.setCancelable(true);

        quickGuideDialog = builder.create();

        // Removing the title and making the window background transparent lets the inflated layout
        // supply its own frame. Any exception is swallowed here, since fillInStackTrace neither
        // logs nor rethrows, and the dialog is shown regardless.
        try {
            quickGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            quickGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        quickGuideDialog.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only looks up views. Stored values and listeners are applied in onResume, which always
        // follows onCreate, so they are never set on views that do not exist yet.
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar_setting);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        languageLayout = findViewById(R.id.LL_choose_language_settings);
        deleteButtonLayout = findViewById(R.id.LL_delete_button_settings);
        savePathLayout = findViewById(R.id.LL_status_save_path_settings);
        separateLayout = findViewById(R.id.LL_show_saved_status_separate_settings);
        notificationLayout = findViewById(R.id.LL_notification_settings);
        helpLayout = findViewById(R.id.LL_help_settings);
        savePathText = findViewById(R.id.T_status_save_path_settings);
        languageNameText = findViewById(R.id.T_language_name_settings);
        deleteButtonCheckBox = findViewById(R.id.CHECK_delete_button_settings);
        separateCheckBox = findViewById(R.id.CHECK_show_saved_status_separate_settings);
        notificationCheckBox = findViewById(R.id.CHECK_notification_settings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the toolbar's up arrow, closes the screen, and the quick-guide item opens the help
        // dialog. Both cases fall through to super, and its result is what this method returns.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.menu_quick_guide_settings:
                showQuickGuide();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // Missing keys default to true for all three options and to "/storage/emulated/0/Statuses"
        // for the path. On a fresh install every box is ticked and that path is shown.
        try {
            SharedPreferences prefs = Settings.this.getSharedPreferences("Settings", MODE_PRIVATE);
            boolean deleteButtonOn = prefs.getBoolean("Delete_button", true);
            boolean separateOn = prefs.getBoolean("save_separate", true);
            boolean notificationOn = prefs.getBoolean("notification", true);
            String savedPath = prefs.getString("path", "/storage/emulated/0/Statuses");

            savePathText.setText(savedPath);

            // setChecked does not fire the click listeners, so loading the stored state here never
            // writes anything back to preferences or touches the service.
            if (deleteButtonOn) {
                deleteButtonCheckBox.setChecked(true);
            } else {
                deleteButtonCheckBox.setChecked(false);
            }

            if (separateOn) {
                separateCheckBox.setChecked(true);
            } else {
                separateCheckBox.setChecked(false);
            }

            if (notificationOn) {
                notificationCheckBox.setChecked(true);
            } else {
                notificationCheckBox.setChecked(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are attached only after the views hold the stored state. Because this runs on
        // every resume, each call replaces the listener already on the view, and the save-path
        // listener starts again with an empty remembered path.
        setupSavePathListener();
        setupCheckListeners();
        setupHelpListener();
        super.onResume();
    }
}
