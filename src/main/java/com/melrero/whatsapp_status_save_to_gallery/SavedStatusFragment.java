/*
 * Shows the saved status images and videos from a folder on external storage in a grid. Each item
 * can be opened, shared, reposted, set as wallpaper or deleted, and a selection mode deletes many
 * items at once. onResume reads settings from the "Settings" and "Temp_data" preferences, refills
 * the parallel lists paths and types through loadSavedFiles, and builds a fresh SavedAdapter,
 * which also resets selectedFlags. The adapter's listeners and the toolbar menu share
 * selectionMode, selectedCount and selectedFlags with the fragment: a long click on an unselected
 * row enters selection mode, and the menu's delete action hands the flagged items to DeleteTask.
 * Each successful deletion ends by calling onResume again, so the grid is rebuilt from disk rather
 * than patched, and the static savedScrollState carries the scroll position across that rebuild.
 */
package com.melrero.whatsapp_status_save_to_gallery;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SavedStatusFragment extends android.support.v4.app.Fragment {
    /**
     * Inflated layout kept so that onResume can look up the grid and the empty-state view inside
     * it on every call.
     */
    View rootView;
    //RecyclerView
    RecyclerView recyclerView;
    /**
     * Shown instead of the grid when loadSavedFiles finds no image or video file.
     */
    LinearLayout emptyLayout;
    /**
     * Replaced on every onResume that finds files. The row listeners call notifyDataSetChanged
     * through this field, so they refresh the current adapter, not the one that bound them.
     */
    SavedAdapter adapter;
    /**
     * Static, so the saved layout-manager state outlives this fragment instance and is shared by
     * every instance in the process. It is written just before a reload (menu delete, single
     * delete, onPause) and read back in onResume once the new layout manager is set.
     */
    private static Bundle savedScrollState;
    /**
     * Bundle key under which the layout manager's state is stored in savedScrollState.
     */
    private final String recyclerStateKey = "recycler_state";

    /**
     * Parallel to paths: the entry at each index is 1 for an image and 2 for a video, as assigned
     * in loadSavedFiles. Both lists are cleared and refilled together in onResume, and the adapter
     * holds these same list objects.
     */
    ArrayList<Integer> types = new ArrayList<>();
    /**
     * Absolute paths of the listed files, ordered newest first by loadSavedFiles.
     */
    ArrayList<String> paths = new ArrayList<>();
    //Toolbar
    Toolbar toolbar;
    /**
     * Text view owned by the activity that shows "N Selected"; it is made visible only while in
     * selection mode.
     */
    TextView selectionCounter;


    //for settings data
    boolean singleDeleteConfirm = true, selectedDeleteConfirm = true, deleteButtonEnabled = true;
    /**
     * While true, a tap on a row's thumbnail or on any of its buttons toggles that row's selection
     * instead of running the button's action.
     */
    private boolean selectionMode = false;
    /**
     * selectedCount tracks how many entries of selectedFlags are 1; each toggle updates both
     * together with the counter text. deleteSelected passes the count to DeleteTask as its
     * progress total.
     */
    private int selectedCount = 0, selectedFlags[];
    // True from a DeleteTask's start to its end, while its background loop walks the lists and flags
    private boolean taskRunning = false;

    /**
     * Chooses which target package the repost button sends the file to.
     */
    boolean isBusiness = false;

    /**
     * Kept in fields because the dialog's button listeners are created before create() returns the
     * dialog; they read the field only when clicked.
     */
    android.support.v7.app.AlertDialog deleteDialog;
    android.support.v7.app.AlertDialog singleDeleteDialog;

    /**
     * Path relative to the external storage root. loadSavedFiles overwrites it from the "path"
     * setting before building the folder to list.
     */
    String folderPath = "Statuses/";


    /**
     * Only inflates the layout. All view lookups and data loading happen in onResume, so they
     * rerun on every return to the fragment and after every deletion.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fregment_saved, container, false);
        return rootView;
    }

    /**
     * Handles the selection menu's select-all and delete items and one main-menu item, returning
     * true for these three and passing any other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_select_all_selected_item_with_delete_saved:
                selectAll();
                break;
            case R.id.menu_delete_selected_item_with_delete_saved:
                // The scroll position is captured before deletion starts, so the onResume called
                // when DeleteTask finishes reopens the grid at the same place.
                savedScrollState = new Bundle();
                Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                savedScrollState.putParcelable(recyclerStateKey, listState);
                // With confirmation on, the dialog's delete button calls deleteSelected; with it
                // off, deletion starts at once.
                if (selectedDeleteConfirm) {
                    showDeleteDialog();
                } else {
                    deleteSelected();
                }
                break;
            // The main menu's save-all item has no action on this screen beyond showing a toast.
            case R.id.menu_save_all_main:
                Toast.makeText(getActivity(), "Swipe to Images or Videos and then perfom this action", Toast.LENGTH_SHORT).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }



    /**
     * Marks every row as selected by setting each flag to 1, so the count equals paths.size(). For
     * example, 7 files give the toast "7 Item Selected" and the counter "7 Selected". It writes
     * selectedFlags by index, so it needs the array that the adapter built in onResume. In this
     * file the menu holding this item is inflated only by a long click on a row, and a row exists
     * only once an adapter is built.
     */
    private void selectAll() {
        int count = 0;
        for (int i = 0, size = paths.size(); i < size; i++) {
            count += 1;
            selectedFlags[i] = 1;
        }
        Toast.makeText(getActivity(), count + " Item Selected", Toast.LENGTH_SHORT).show();
        selectedCount = count;
        selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
        // Rebinds every row so each one shows the selected background and icon.
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the background deletion of the flagged files and puts the UI back in normal mode. The
     * task is built with the current selectedCount before that count is reset to 0, because the
     * count is the task's progress total.
     */
    private void deleteSelected() {
        DeleteTask deleteTask = new DeleteTask("Deleting...", selectedCount);
        // execute runs onPreExecute on this thread before it returns, so the progress dialog is up
        // and taskRunning is true before the lines below run. The argument 1 selects the
        // delete-selected operation in deleteFiles.
        deleteTask.execute(1);
        try {
            // Records in Temp_data that the saved files need refreshing and that no item is
            // selected any more.
            SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
            mEditor.putBoolean("its_time_to_refresh", true);
            mEditor.putBoolean("is_any_selected_item", false);
            mEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swaps the selection menu back to the main menu and hides the counter. These are the same
        // exit steps the row listeners take when the last selected item is deselected.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectionMode = false;
        // selectedFlags is left as it is for DeleteTask, which clears each flag it handles; only
        // the count is reset here.
        selectedCount = 0;
    }

    /**
     * Rebuilds the whole screen: it reads settings, looks up views, refills paths and types from
     * disk, and sets a new adapter and grid layout manager. Deletions also call it directly, so
     * every step must cope with running again on a fragment that is already shown. That is why the
     * lists are cleared and the selection state is reset before loading.
     */
    @Override
    public void onResume() {
        // While a DeleteTask runs, nothing is reloaded; the task reloads everything when it ends.
        if (taskRunning) { super.onResume(); return; }

        try {
            SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE);
            // isBusiness is read again on every call to onResume, so a change made elsewhere takes effect
            // on the next reload.
            isBusiness = mSharedPreferences.getBoolean("is_business_activate", false);
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->OnResume" + "\n" + "try to get Settings->is_business_activate sharedpreferences"
                    + "\n" + "----Message---->" + e.getMessage()
                    + "\n" + "----Cause---->" + e.getCause());
        }
        // These three flags are read before the adapter is built, because onBindViewHolder and the
        // delete listeners read them.
        try {
            SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            deleteButtonEnabled = mSharedPreferences.getBoolean("Delete_button", true);
            singleDeleteConfirm = mSharedPreferences.getBoolean("is_single_delete", true);
            selectedDeleteConfirm = mSharedPreferences.getBoolean("is_selected_delete", true);
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->OnResume" + "\n" + "try to get Settings->Delete_button,is_single_delete,is_selected_delete sharedpreferences"
                    + "\n" + "----Message---->" + e.getMessage()
                    + "\n" + "----Cause---->" + e.getCause());
        }
        // The toolbar and the counter belong to the activity's layout, so they are found through
        // getActivity(). The grid and the empty view come from this fragment's own rootView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_whatsapp_status_saved_fregment_saved);
        // setHasOptionsMenu lets onOptionsItemSelected receive clicks on the toolbar items.
        setHasOptionsMenu(true);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        selectionCounter = (TextView) getActivity().findViewById(R.id.T_counter_selection_main);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.LL_no_saved_fragment_saved);

        recyclerView.setHasFixedSize(true);
        // loadSavedFiles appends to both lists, so they are emptied first; without this, every
        // reload would duplicate the entries.
        types.clear();
        paths.clear();
        // A reload drops any selection, which matches the all-zero selectedFlags that the new
        // adapter creates.
        selectionMode = false;
        selectedCount = 0;
        loadSavedFiles();
        // When nothing was found, no adapter or layout manager is set. Code that reads the layout
        // manager must first check that the list is visible, as onPause does.
        if (paths.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets the fragment's lists themselves, which are complete at this point
            // because loadSavedFiles has already run.
            adapter = new SavedAdapter(getActivity(), paths, types);
            recyclerView.setAdapter(adapter);

            // Column count by orientation: 2 in portrait, 4 in landscape, and 2 for any other
            // value.
            int orientation = getActivity().getResources().getConfiguration().orientation;

            int col_count = 0;
            // setting col_count
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                col_count = 2;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), col_count);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                col_count = 4;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), col_count);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                col_count = 2;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), col_count);
                recyclerView.setLayoutManager(gridLayoutManager);
            }

            // Restoring after setLayoutManager applies the saved state to the new manager. When
            // nothing has been saved yet, the grid starts at the top.
            if (savedScrollState != null) {
                Parcelable listState = savedScrollState.getParcelable(recyclerStateKey);
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
            }

        }

        super.onResume();
    }

    /**
     * Leaves selection mode when the fragment pauses, so the activity's shared toolbar and the
     * Temp_data flag are not left in the selection state. It then stores the scroll position for
     * the next onResume.
     */
    @Override
    public void onPause() {
        if (selectionMode) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            selectionCounter.setVisibility(View.GONE);
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            selectionMode = false;
            // is_any_selected_item is set to false here, as in the row listeners, to keep the
            // stored flag in step with selectionMode.
            try {
                SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                mEditor.putBoolean("is_any_selected_item", false);
                mEditor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectedCount = 0;
        }
        if (recyclerView.getVisibility() == View.VISIBLE) {
            savedScrollState = new Bundle();
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            savedScrollState.putParcelable(recyclerStateKey, listState);
        }
        super.onPause();
    }

    /**
     * Appends every image and video file in the configured folder to paths and types, newest
     * first. The folder comes from the "path" setting, read with a default when the key is absent.
     * A failed read leaves path null, which the next block turns into a caught and logged
     * exception, so the lists stay empty.
     */
    public void loadSavedFiles() {
        String path = null;
        try {
            SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            path = mSharedPreferences.getString("path", "/storage/emulated/0/Statuses");
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->load_saved_folder" + "\n" + "try to get Settings->path sharedpreferences"
                    + "\n" + "----Message---->" + e.getMessage()
                    + "\n" + "----Cause---->" + e.getCause());
        }
        try {
            String ori_path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Keeps the text after the external storage root. For example, with the root
            // /storage/emulated/0 and the default setting, split gives "" and "/Statuses", so
            // folderPath becomes "/Statuses/". If the root does not occur in the setting with text
            // after it, there is no part [1]; the exception is caught and logged, and nothing is
            // listed.
            String temp_path = path.split(ori_path)[1];
            folderPath = temp_path + "/";


            // The folder is rebuilt from the root plus folderPath, giving
            // /storage/emulated/0/Statuses/ in the example above.
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderPath);
            // listFiles returns null when the folder is missing or cannot be read, so both steps
            // below check for null. An empty folder simply adds nothing.
            File[] files = folder.listFiles();
            if (files != null && files.length >= 1) {
                // The Commons IO reverse last-modified comparator puts the newest file first,
                // which fixes the grid order.
                Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            if (files != null) {
                for (File file : files) {
                    // Matching is by name suffix and is case-sensitive, so other extensions are
                    // skipped, as is an upper-case ".JPG", for example. Each matching file adds
                    // one entry to both lists, which keeps their indices aligned.
                    if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                        paths.add(file.getAbsolutePath());
                        types.add(1);
                    }
                    if (file.getName().endsWith(".mp4") || file.getName().endsWith(".avi") || file.getName().endsWith(".mkv")) {
                        paths.add(file.getAbsolutePath());
                        types.add(2);
                    }
                }
            }
        } catch (Exception e) {
            Log.v("Errors", "Fragment_saved->load_saved_folder" + "\n" + "try to get all data from path"
                    + "\n" + "----Message---->" + e.getMessage()
                    + "\n" + "----Cause---->" + e.getCause());
        }

    }

    /**
     * Builds and shows the confirmation for deleting the selected items, using the same
     * alert_delete layout as the single-item dialog. Ticking the checkbox before confirming stores
     * is_selected_delete as false and clears selectedDeleteConfirm, so the menu action skips this
     * dialog from then on. onResume reads the stored value again on later reloads.
     */
    public void showDeleteDialog() {
        android.support.v7.app.AlertDialog.Builder deleteDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflaterDelete = getActivity().getLayoutInflater();
        View v = inflaterDelete.inflate(R.layout.alert_delete, null);
        Button dalete_alert_delete = (Button) v.findViewById(R.id.B_dalete_alert_delete);
        Button cancel_alert_delete = (Button) v.findViewById(R.id.B_cancel_alert_delete);
        TextView Message_alert_delete = (TextView) v.findViewById(R.id.T_message_alert_delete);
        final CheckBox dont_show_alert_delete = (CheckBox) v.findViewById(R.id.CHECK_dont_show_alert_delete);

        Message_alert_delete.setText("Really Want To Delete Selected Saved Items?");

        cancel_alert_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog; the selection stays as it is.
                deleteDialog.cancel();
            }
        });

        dalete_alert_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dont_show_alert_delete.isChecked()) {
                    try {
                        SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                        mEditor.putBoolean("is_selected_delete", false);
                        mEditor.apply();
                        selectedDeleteConfirm = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // deleteSelected runs before this dialog closes; it starts DeleteTask, which shows
                // its own progress dialog.
                deleteSelected();
                deleteDialog.cancel();
            }
        });

        deleteDialogBuilder.setView(v);
        deleteDialogBuilder.setCancelable(true);
        deleteDialog = deleteDialogBuilder.create();
        // A failure to drop the title or clear the window background is swallowed, so the dialog
        // is still shown, only with its default styling.
        try {
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }

    /**
     * Binds each file to a grid row and wires every row action. The constructor replaces the field
     * initialisers with the fragment's own paths and types objects, so removing an entry here
     * changes the fragment's lists too.
     */
    private class SavedAdapter extends RecyclerView.Adapter<ViewHolder> {

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;


        private SavedAdapter(Context c, ArrayList<String> p, ArrayList<Integer> t) {
            this.context = c;
            this.paths = p;
            this.types = t;
            // selectedFlags is sized to the list when the adapter is built and holds 1 for a
            // selected position and 0 otherwise. It is replaced on every rebuild in onResume, so an old
            // selection never carries over to a reloaded list.
            selectedFlags = new int[p.size()];
            inflater = LayoutInflater.from(c);
        }


        /**
         * The row count follows paths; types has the same length because loadSavedFiles fills both
         * lists together.
         */
        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Every row uses the same layout; viewType does not change the result.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.single_row_item_whatsapp_status_saved, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * Sets the row's look from selectedFlags, the settings and the file type, loads the
         * thumbnail, and attaches listeners that capture position and file. Those captured values
         * stay correct only until the lists change, so each change ends in notifyDataSetChanged or
         * in a full reload through onResume.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // file is captured by the share, repost, wallpaper and delete listeners below.
            final File file = new File(paths.get(position));

            // Selected rows get the tinted background and the check icon. Every other row is reset
            // explicitly, because a recycled view keeps whatever its previous binding set.
            if (selectedFlags[position] == 1) {
                holder.card.setBackgroundColor(Color.parseColor("#88075e54"));
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.card.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.selectIcon.setVisibility(View.GONE);
            }
            // deleteButtonEnabled comes from the "Delete_button" setting read in onResume.
            if (deleteButtonEnabled) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // Only images (type 1) show the wallpaper button; videos show the video icon instead.
            if (types.get(position) == 1) {
                holder.wallpaperButton.setVisibility(View.VISIBLE);
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.wallpaperButton.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.VISIBLE);
            }

            try {
                // Both types use the same Glide bitmap request, sized to the thumbnail view's
                // current width and height and center-cropped; for a video path Glide decodes a
                // frame as the bitmap. Any exception is logged, so the rest of the binding still
                // runs.
                if (types.get(position) == 1) {
                    int sizeOrig = holder.thumb.getHeight();
                    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                            .override(holder.thumb.getWidth(), sizeOrig)
                            .centerCrop();
                    Glide.with(SavedStatusFragment.this.getActivity())
                            .asBitmap()
                            .apply(requestOptions)
                            .load(paths.get(position))
                            .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                            .into(holder.thumb);
                } else {
                    int sizeOrig = holder.thumb.getHeight();
                    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                            .override(holder.thumb.getWidth(), sizeOrig)
                            .centerCrop();
                    Glide.with(SavedStatusFragment.this.getActivity())
                            .asBitmap()
                            .apply(requestOptions)
                            .load(paths.get(position))
                            .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                            .into(holder.thumb);
                }
            } catch (Exception e) {
                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to load thumbnails"
                        + "\n" + "----Message---->" + e.getMessage()
                        + "\n" + "----Cause---->" + e.getCause());
            }


            // The pressed state comes first because a ColorStateList takes the first state set
            // that matches; the empty set matches every other state and gives the default tint.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            };
            int[] pressedColor = {Color.parseColor("#4FC3F7"), Color.parseColor("#00796B")};


            final ColorStateList pressedColorState = new ColorStateList(
                    states, pressedColor
            );
            // setImageTintList exists only from API 21, so older devices keep the default tint. In
            // selection mode this bind does not set the tint either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !selectionMode) {
                holder.deleteButton.setImageTintList(pressedColorState);
                holder.wallpaperButton.setImageTintList(pressedColorState);
                holder.repostButton.setImageTintList(pressedColorState);
                holder.shareButton.setImageTintList(pressedColorState);
            }


            // In selection mode a tap toggles this row. For example, with 3 selected, deselecting
            // leaves 2 and the counter reads "2 Selected". With 1 selected, deselecting leaves
            // selection mode, restores the main menu and writes is_any_selected_item as false. The
            // share, repost, wallpaper and delete listeners repeat the same block.
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (selectedCount > 1) {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            } else {
                                selectedCount--;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode = false;
                                try {
                                    SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                    mEditor.putBoolean("is_any_selected_item", false);
                                    mEditor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                            + "\n" + "----Message---->" + e.getMessage()
                                            + "\n" + "----Cause---->" + e.getCause());
                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        try {
                            // Outside selection mode, a tap tints the card and opens
                            // whatsapp_saved_detail with both full lists and the tapped position
                            // as a String extra. The tint remains until the row is bound again.
                            holder.card.setBackgroundColor(Color.parseColor("#88075e54"));
                            Intent intent = new Intent(SavedStatusFragment.this.getContext(), whatsapp_saved_detail.class);
                            intent.putStringArrayListExtra("stock_list", paths);
                            intent.putIntegerArrayListExtra("stock_type", types);
                            intent.putExtra("position", String.valueOf(position));
                            SavedStatusFragment.this.startActivity(intent);
                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_saves->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to click on image"
                                    + "\n" + "----Message---->" + e.getMessage()
                                    + "\n" + "----Cause---->" + e.getCause());
                        }
                    }
                }
            });

            // A long click on an unselected row selects it and switches the toolbar to the
            // selection menu with the counter shown; these steps run on every such long click,
            // even when already in selection mode. A long click on a selected row deselects it,
            // just like a tap in selection mode. Returning true consumes the event, so the click
            // listener does not fire as well.
            holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (selectedFlags[position] != 1) {
                        toolbar.getMenu().clear();
                        toolbar.inflateMenu(R.menu.menu_selected_item_with_delete_saved);
                        selectionCounter.setVisibility(View.VISIBLE);
                        ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        selectionMode = true;
                        try {
                            SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                            // Records in Temp_data that an item is now selected; every exit from
                            // selection mode in this file writes false back.
                            mEditor.putBoolean("is_any_selected_item", true);
                            mEditor.apply();
                        } catch (Exception e) {
                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                    + "\n" + "----Message---->" + e.getMessage()
                                    + "\n" + "----Cause---->" + e.getCause());
                        }
                        selectedCount++;
                        selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                        selectedFlags[position] = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        if (selectedCount > 1) {
                            selectedCount--;
                            selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                            selectedFlags[position] = 0;
                            adapter.notifyDataSetChanged();
                        } else {
                            selectedCount--;
                            selectedFlags[position] = 0;
                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            selectionMode = false;
                            try {
                                SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                mEditor.putBoolean("is_any_selected_item", false);
                                mEditor.apply();
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                        + "\n" + "----Message---->" + e.getMessage()
                                        + "\n" + "----Cause---->" + e.getCause());
                            }
                            selectedCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });


            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (selectedCount > 1) {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            } else {
                                selectedCount--;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode = false;
                                try {
                                    SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                    mEditor.putBoolean("is_any_selected_item", false);
                                    mEditor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                            + "\n" + "----Message---->" + e.getMessage()
                                            + "\n" + "----Cause---->" + e.getCause());
                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        if (types.get(position) == 2) {
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_TITLE, "Awesome Video");
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share Awesome Video");
                            share.putExtra(Intent.EXTRA_TEXT, "Awesome Video Saved By ''Status Save To Gallery'' Try this App which helps you in Saving all the WhatsApp and whatsApp Business Statuses \n" + "https://play.google.com/store/apps/details?id=com.example.statussaver");
                        } else {
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_TITLE, "Awesome Image");
                            share.putExtra(Intent.EXTRA_SUBJECT, "Share Awesome Image");
                            share.putExtra(Intent.EXTRA_TEXT, "Awesome Image Saved By ''Status Save To Gallery'' Try this App which helps you in Saving all the WhatsApp and whatsApp Business Statuses \n" + "https://play.google.com/store/apps/details?id=com.example.statussaver");
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SavedStatusFragment.this.getActivity(), SavedStatusFragment.this.getActivity().getPackageName() + ".provider", file));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // Any failure to start the chooser shows a toast and is logged.
                        try {
                            context.startActivity(Intent.createChooser(share, "Choose one..."));
                        } catch (Exception e) {
                            Toast.makeText(SavedStatusFragment.this.getActivity(), "Not any app to handle this action", Toast.LENGTH_SHORT).show();
                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to share"
                                    + "\n" + "----Message---->" + e.getMessage()
                                    + "\n" + "----Cause---->" + e.getCause());
                        }
                    }
                }
            });


            // Outside selection mode, sends the file straight to one app with ACTION_SEND and
            // setPackage, choosing the package by isBusiness. If that package is not installed,
            // startActivity throws ActivityNotFoundException, which is caught, logged and turned
            // into a toast naming the missing app.
            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (selectedCount > 1) {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            } else {
                                selectedCount--;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode = false;
                                try {
                                    SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                    mEditor.putBoolean("is_any_selected_item", false);
                                    mEditor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                            + "\n" + "----Message---->" + e.getMessage()
                                            + "\n" + "----Cause---->" + e.getCause());
                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // On API 24 and up the Uri comes from FileProvider and the read grant is
                        // added, as in the share listener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri fileUri = FileProvider.getUriForFile(SavedStatusFragment.this.getActivity(), SavedStatusFragment.this.getActivity().getPackageName() + ".provider", file);
                            try {
                                Intent repost = new Intent(Intent.ACTION_SEND);
                                repost.setType("*/*");
                                // The target app is chosen by the isBusiness flag that onResume reads
                                // from Temp_data.
                                if (!isBusiness) {
                                    repost.setPackage("com.whatsapp");
                                } else {
                                    repost.setPackage("com.whatsapp.w4b");
                                }
                                repost.putExtra(Intent.EXTRA_STREAM, fileUri);
                                repost.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                SavedStatusFragment.this.startActivity(repost);
                            } catch (ActivityNotFoundException e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to repost item API Version>=24 " + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                                if (!isBusiness) {
                                    Toast.makeText(SavedStatusFragment.this.getActivity(), "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SavedStatusFragment.this.getActivity(), "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Uri fileUri = Uri.parse("file://" + file.getAbsolutePath());
                            try {
                                Intent repost = new Intent(Intent.ACTION_SEND);
                                repost.setType("*/*");
                                if (!isBusiness) {
                                    repost.setPackage("com.whatsapp");
                                } else {
                                    repost.setPackage("com.whatsapp.w4b");
                                }
                                repost.putExtra(Intent.EXTRA_STREAM, fileUri);
                                SavedStatusFragment.this.startActivity(repost);
                            } catch (ActivityNotFoundException e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to repost item API Version<24 " + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                                if (!isBusiness) {
                                    Toast.makeText(SavedStatusFragment.this.getActivity(), "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SavedStatusFragment.this.getActivity(), "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            });


            holder.wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (selectedCount > 1) {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            } else {
                                selectedCount--;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode = false;
                                try {
                                    SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                    mEditor.putBoolean("is_any_selected_item", false);
                                    mEditor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                            + "\n" + "----Message---->" + e.getMessage()
                                            + "\n" + "----Cause---->" + e.getCause());
                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                Uri photoURI = FileProvider.getUriForFile(SavedStatusFragment.this.getActivity(), SavedStatusFragment.this.getActivity().getPackageName() + ".provider", file);
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(photoURI, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                SavedStatusFragment.this.startActivity(Intent.createChooser(intent, "Set as: "));
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to set aswallpaper item API Version>=24 " + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                            }
                        } else {
                            try {
                                // get absolute path
                                String realPath = file.getAbsolutePath();
                                Uri photoURI = Uri.parse("file://" + realPath);
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                                intent.setDataAndType(photoURI, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                SavedStatusFragment.this.startActivity(Intent.createChooser(intent, "Set as: "));
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to set aswallpaper item API Version<24 " + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                            }
                        }
                    }
                }
            });


            // Outside selection mode, deletes this one file, after a confirmation dialog when
            // singleDeleteConfirm is on and at once when it is off.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        if (selectedFlags[position] != 1) {
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (selectedCount > 1) {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount) + " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            } else {
                                selectedCount--;
                                selectedFlags[position] = 0;
                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) SavedStatusFragment.this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode = false;
                                try {
                                    SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                    mEditor.putBoolean("is_any_selected_item", false);
                                    mEditor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_any_selected_item sharedpreferences"
                                            + "\n" + "----Message---->" + e.getMessage()
                                            + "\n" + "----Cause---->" + e.getCause());
                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // The dialog's message names image or video from the row's type. If its
                        // checkbox is ticked when confirming, is_single_delete is stored as false,
                        // so later single deletes skip the dialog.
                        if (singleDeleteConfirm) {
                            android.support.v7.app.AlertDialog.Builder deleteDialogBuilder = new android.support.v7.app.AlertDialog.Builder(SavedStatusFragment.this.getActivity());
                            LayoutInflater inflaterDelete = SavedStatusFragment.this.getActivity().getLayoutInflater();
                            View v = inflaterDelete.inflate(R.layout.alert_delete, null);
                            Button dalete_alert_delete = (Button) v.findViewById(R.id.B_dalete_alert_delete);
                            Button cancel_alert_delete = (Button) v.findViewById(R.id.B_cancel_alert_delete);
                            TextView Message_alert_delete = (TextView) v.findViewById(R.id.T_message_alert_delete);
                            final CheckBox dont_show_alert_delete = (CheckBox) v.findViewById(R.id.CHECK_dont_show_alert_delete);


                            if (types.get(position) == 1) {
                                Message_alert_delete.setText("Really Want To Delete This Saved Image?");
                            } else {
                                Message_alert_delete.setText("Really Want To Delete This Saved Video?");
                            }

                            cancel_alert_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel closes the dialog without touching the file or the
                                    // lists.
                                    singleDeleteDialog.cancel();
                                }
                            });

                            dalete_alert_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dont_show_alert_delete.isChecked()) {
                                        try {
                                            SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                                            mEditor.putBoolean("is_single_delete", false);
                                            mEditor.apply();
                                            singleDeleteConfirm = false;
                                        } catch (Exception e) {
                                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->is_single_delete sharedpreferences"
                                                    + "\n" + "----Message---->" + e.getMessage()
                                                    + "\n" + "----Cause---->" + e.getCause());
                                        }
                                    }
                                    // When the file is already gone or can't be deleted, nothing is
                                    // removed and no reload happens; only the dialog closes.
                                    if (file.exists()) {
                                        try {
                                            if (!file.delete()) { singleDeleteDialog.cancel(); return; }
                                        } catch (Exception e) {
                                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to delete item" + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                                        }
                                        // Only paths is shortened; types keeps its entry, so
                                        // types.get(position) below still reads this file's type.
                                        // The onResume call that follows rebuilds both lists.
                                        paths.remove(position);
                                        try {
                                            // its_time_to_refresh records in Temp_data that the
                                            // saved files have changed.
                                            SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                            mEditor.putBoolean("its_time_to_refresh", true);
                                            mEditor.apply();
                                        } catch (Exception e) {
                                            Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->its_time_to_refresh sharedpreferences"
                                                    + "\n" + "----Message---->" + e.getMessage()
                                                    + "\n" + "----Cause---->" + e.getCause());
                                        }
                                        // The scroll position is saved before onResume reloads the list,
                                        // so the list reopens at the same place.
                                        savedScrollState = new Bundle();
                                        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                                        savedScrollState.putParcelable(recyclerStateKey, listState);
                                        if (types.get(position) == 1) {
                                            Toast.makeText(SavedStatusFragment.this.getActivity(), "Image Deleted", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(SavedStatusFragment.this.getActivity(), "Video Deleted", Toast.LENGTH_SHORT).show();
                                        }
                                        // Calling onResume rebuilds the lists from disk and replaces the
                                        // adapter and selectedFlags, so the positions captured in
                                        // every listener are refreshed.
                                        SavedStatusFragment.this.onResume();
                                    }
                                    singleDeleteDialog.cancel();
                                }
                            });

                            deleteDialogBuilder.setView(v);
                            deleteDialogBuilder.setCancelable(true);
                            // Stored in the field that the button listeners above cancel when
                            // clicked.
                            singleDeleteDialog = deleteDialogBuilder.create();
                            try {
                                singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                singleDeleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to set backgroud transparent" + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                            }
                            singleDeleteDialog.show();

                        } else {
                            // Same steps as the confirmed branch but with no dialog: a failed
                            // delete returns with no toast and no reload.
                            if (file.exists()) {
                                try {
                                    if (!file.delete()) return;
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to delete item" + "\n" + "----Message---->" + e.getMessage() + "\n" + "----Cause---->" + e.getCause());
                                }
                                paths.remove(position);
                                try {
                                    SharedPreferences.Editor mEditor = SavedStatusFragment.this.getActivity().getSharedPreferences("Temp_data", Context.MODE_PRIVATE).edit();
                                    mEditor.putBoolean("its_time_to_refresh", true);
                                    mEditor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors", "Fragment_saved->MycustomAdapter_saved->onBindViewHolder" + "\n" + "try to get Temp_data->its_time_to_refresh sharedpreferences"
                                            + "\n" + "----Message---->" + e.getMessage()
                                            + "\n" + "----Cause---->" + e.getCause());
                                }
                                savedScrollState = new Bundle();
                                Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                                savedScrollState.putParcelable(recyclerStateKey, listState);
                                if (types.get(position) == 1) {
                                    Toast.makeText(SavedStatusFragment.this.getActivity(), "Image Deleted", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SavedStatusFragment.this.getActivity(), "Video Deleted", Toast.LENGTH_SHORT).show();
                                }
                                SavedStatusFragment.this.onResume();
                            }


                        }
                    }

                }
            });
        }
    }

    /**
     * Looks up each row view once when the holder is created, so onBindViewHolder only sets state
     * and listeners on recycled rows.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb, videoIcon, selectIcon, deleteButton, wallpaperButton, repostButton, shareButton;
        LinearLayout card;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.IMG_pic_single_row_whatsapp_status_saved);
            videoIcon = (ImageView) itemView.findViewById(R.id.IMG_icon_video_single_row_whatsapp_status_saved);
            selectIcon = (ImageView) itemView.findViewById(R.id.IMG_select_item_single_row_whatsapp_status_saved);
            deleteButton = (ImageView) itemView.findViewById(R.id.IMG_delete_single_row_whatsapp_status_saved);
            wallpaperButton = (ImageView) itemView.findViewById(R.id.IMG_wallpaper_single_row_whatsapp_status_saved);
            repostButton = (ImageView) itemView.findViewById(R.id.IMG_repst_single_row_whatsapp_status_saved);
            shareButton = (ImageView) itemView.findViewById(R.id.IMG_share_single_row_whatsapp_status_saved);
            card = (LinearLayout) itemView.findViewById(R.id.LL_sigle_row_card_saved);
        }
    }

    /**
     * Deletes the flagged files off the main thread while a non-cancelable progress dialog shows
     * the count and the percentage. The input 1 picks the delete-selected operation and the result
     * echoes it; total is the selection size used for the percentage. The task reads paths and
     * selectedFlags directly, so the fragment must not reload them while it runs, and onResume
     * enforces this through taskRunning.
     */
    private class DeleteTask extends AsyncTask<Integer, Integer, Integer> {
        android.support.v7.app.AlertDialog progressDialog;

        private String title = "";

        TextView percentText, countText;
        ProgressBar progressBar;
        int total = 0;
        /**
         * Set on the main thread by the dialog's cancel text and checked by the background loop
         * before each index. It stops the loop, but files already deleted stay deleted.
         */
        boolean cancelled = false;

        DeleteTask(String msg, int size) {
            this.title = msg;
            this.total = size;
        }

        /**
         * Runs on the main thread inside execute(), before doInBackground, so the dialog and
         * taskRunning are in place before any file is touched.
         */
        @Override
        protected void onPreExecute() {
            android.support.v7.app.AlertDialog.Builder progressDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflaterTransfer = getLayoutInflater();
            View v = inflaterTransfer.inflate(R.layout.alert_task, null);
            TextView title_task = (TextView) v.findViewById(R.id.T_title_task);
            progressBar = (ProgressBar) v.findViewById(R.id.P_progress_task);
            countText = (TextView) v.findViewById(R.id.T_count_task);
            percentText = (TextView) v.findViewById(R.id.T_percentage_task);
            TextView cancel_task = (TextView) v.findViewById(R.id.T_cancel_task);


            // The maximum is 99 while the computed percentage reaches 100 when done equals total;
            // ProgressBar clamps a value above its maximum to the maximum.
            progressBar.setMax(99);
            title_task.setText(title);
            cancel_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelled = true;
                }
            });

            progressDialogBuilder.setView(v);
            // setCancelable(false) stops back presses and outside taps from closing the dialog;
            // only onDeleteFinished closes it.
            progressDialogBuilder.setCancelable(false);
            progressDialog = progressDialogBuilder.create();
            try {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            progressDialog.show();
            taskRunning = true;
            super.onPreExecute();
        }

        /**
         * Walks every index of paths. For each flagged entry it publishes the running count,
         * deletes the file if it exists, and clears the flag. For example, with flags 1,0,1 and
         * total 2, progress goes 1 then 2, both files are removed and all flags end at 0. It
         * returns 1 for operation 1 even when cancelled stops it early, and 0 for any other input,
         * which deletes nothing.
         */
        protected Integer deleteFiles(Integer... params) {

            int op = 0;
            int done = 0;
            if (params[0] == 1) {
                op = 1;
                for (int i = 0, size = paths.size(); i < size && cancelled == false; i++) {
                    // Progress is published before the delete, so the dialog counts an item as
                    // done as soon as the loop reaches it.
                    if (selectedFlags[i] == 1) publishProgress(++done);
                    if (selectedFlags[i] == 1) {
                        File file = new File(paths.get(i));
                        if (file.exists()) {
                            try {
                                // The boolean that delete returns is not checked; the entry is
                                // counted and its flag cleared either way.
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    if (selectedFlags[i] == 1) {
                        selectedFlags[i] = 0;
                    }
                }

            }
            return op;

        }

        protected void onDeleteFinished(Integer result) {
            // Only a completed operation 1 closes the dialog, shows "Deleted" and calls onResume to
            // reload. Any other result leaves the dialog open.
            if (result == 1) {
                // progressDialog is assigned in onPreExecute, which runs before this method.
                if (progressDialog != null) {
                    progressDialog.cancel();//cancle the progress dialog we showed earlier
                }
                Toast.makeText(getActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                // This is the fragment's onResume, reached from the inner class. It clears and
                // refills the lists and creates a new adapter with all-zero selectedFlags.
                onResume();
            }
        }

        /**
         * Runs on a worker thread; the UI is updated from here only through publishProgress.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            return deleteFiles(params);


        }

        /**
         * taskRunning must be cleared before onDeleteFinished, because the onResume it calls
         * returns early while taskRunning is true and would skip the reload.
         */
        @Override
        protected void onPostExecute(Integer result) {
            taskRunning = false;
            onDeleteFinished(result);
        }

        /**
         * Runs on the main thread for each publishProgress call, so it may update the dialog's
         * views.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Receives the single running count published by deleteFiles; total is the selection size
         * captured when deleteSelected built the task.
         */
        protected void updateProgress(Integer... progress) {


            // The percentage is the selected count done over the total. For example, progress 3 with a
            // total of 4 gives 75, shown as "75%" and "3/4". A total of 0 makes the float division
            // infinite, and the int cast turns that into Integer.MAX_VALUE.
            int progressStatus = (int) (((float) progress[0] / total) * 100);
            progressBar.setProgress(progressStatus);
            percentText.setText(progressStatus + "%");
            countText.setText(progress[0] + "/" + total);
        }


    }

}
