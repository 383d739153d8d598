/*
 * Lists status image files from a hidden media folder in a grid, marks which are new since a
 * stored sync time and which already have a copy in the user's save folder, and lets the user
 * save, delete, share or hand them to a "Set as" chooser, one at a time or by multi-selection. onResume()
 * rebuilds everything: it reads settings, calls loadSavedImages before loadStatuses so the
 * saved-folder names exist when saved marks are computed, then binds StatusAdapter. The adapter
 * and the fragment share statusPaths, newFlags, selectedFlags, savedFlags, inSelectionMode and
 * selectedCount, and every click handler edits them in place. Bulk work runs in FileTask off the
 * main thread and ends by rebinding or calling onResume() again, with savedRecyclerState carrying the
 * grid position across those rebuilds.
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
import android.media.MediaScannerConnection;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Every list and flag below is rebuilt by onResume(), so a change to one of them means checking onResume(),
 * loadStatuses, the adapter listeners and FileTask, which all read and write them directly.
 */
public class StatusImagesFragment extends android.support.v4.app.Fragment
{
    RecyclerView recyclerView;
    /**
     * Absolute paths of status images in the order of the sorted directory listing; index i here
     * is index i in newFlags, selectedFlags and savedFlags, and the adapter holds this same list
     * object, so removing through the adapter changes it here too.
     */
    ArrayList<String> statusPaths = new ArrayList<>();
    /**
     * True where the file's modification time is later than the stored sync time; filled in the
     * same loop as statusPaths so both lists stay the same length.
     */
    ArrayList<Boolean> newFlags = new ArrayList<>();
    /**
     * Absolute paths of images already in the save folder, read by loadSavedImages and used only
     * to compute savedFlags by file name.
     */
    ArrayList<String> savedPaths = new ArrayList<>();
    StatusAdapter adapter;
    TextView selectionCounter;
    Toolbar toolbar;
    View rootView;
    LinearLayout noImageLayout;
    // 1 at every position whose status is selected
    private int[] selectedFlags;
    // 1 at every position whose status is already in the save folder
    private int[] savedFlags;
    /**
     * Settings switches loaded by onResume() with true as the fallback; the three Confirm flags decide
     * whether a dialog is shown first, and the dialogs can turn them off for good by writing false
     * back to Settings.
     */
    boolean showDeleteButton = true;
    /**
     * Decides whether a finished save reloads everything through onResume() or only calls adapter.notifyDataSetChanged();
     * when set, single saves also raise its_time_to_refresh.
     */
    boolean saveSeparate = true;
    boolean singleDeleteConfirm = true;
    boolean selectedDeleteConfirm = true;
    boolean saveAllConfirm = true;
    /**
     * Selection mode is on while at least one tile is selected, and selectedCount is kept equal to
     * the number of 1 entries in selectedFlags; every handler that drops the count to zero also
     * leaves selection mode.
     */
    private boolean inSelectionMode = false;
    private int selectedCount = 0;
    // True from a FileTask's start to its end, while its background loop walks the lists and arrays
    private boolean taskRunning = false;
    /**
     * Kept in fields so the button listeners created inside each builder can cancel their own
     * dialog once it has been built.
     */
    android.support.v7.app.AlertDialog deleteDialog,saveAllDialog,singleDeleteDialog;
    /**
     * Read from Temp_data in onResume(); it picks both the status source folder in loadStatuses and the
     * package the repost intent is sent to.
     */
    boolean isBusiness = false;
    private final String recyclerStateKey = "recycler_state";
    /**
     * Static, so the last stored grid position outlives this instance and is shared by every
     * instance of the class; it is written before each action that ends in onResume() and read back
     * there.
     */
    private static Bundle savedRecyclerState;
    /**
     * Relative to the external storage root; loadSavedImages replaces it with the folder from
     * Settings, for example /Statuses/, and it is used both to build copy destinations and to
     * split saved paths down to file names.
     */
    String saveFolder = "Statuses/";
    /**
     * Reloads everything from disk and settings and rebinds the grid; it is also called after
     * saves, deletes and single deletes, so it must tolerate running many times on one instance.
     * rootView must already have been set by the inflating onCreateView(...) below.
     */
    @Override
    public void onResume()
    {

        // A failed read leaves isBusiness at its current value, so the source folder stays
        // whichever one was last used.
        try {
            isBusiness = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).getBoolean("is_business_activate",false);

        }catch (Exception e)
        {
            Log.v("Errors","Fragment_images->OnResume\ntry to get Temp_data->is_business_activate sharedpreferences\n----Message---->" + e
            .getMessage() + "\n----Cause---->" + e.getCause());
        }
        // Each setting defaults to true when missing; if reading throws, the fields keep whatever
        // the previous run or the dialogs left in them.
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
            showDeleteButton = sharedPreferences.getBoolean("Delete_button", true);
            saveSeparate = sharedPreferences.getBoolean("save_separate", true);
            singleDeleteConfirm = sharedPreferences.getBoolean("is_single_delete",true);
            selectedDeleteConfirm  = sharedPreferences.getBoolean("is_selected_delete",true);
            saveAllConfirm = sharedPreferences.getBoolean("is_save_all",true);
        }
        catch(Exception e)
        {
            Log.v("Errors","Fragment_images->OnResume\ntry to get Settings->Delete_button,save_separate," +
                    "is_single_delete,is_selected_delete sharedpreferences\n----Message---->" + e
                    .getMessage() + "\n----Cause---->" + e.getCause());

        }
        // The toolbar and the selection counter are looked up through getActivity() rather than rootView,
        // while the grid and empty-state layout come from rootView.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.RV_whatsapp_status_images_fregment_images);
        setHasOptionsMenu(true);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_main);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        selectionCounter = (TextView) getActivity().findViewById(R.id.T_counter_selection_main);
        noImageLayout = (LinearLayout)rootView.findViewById(R.id.LL_no_image_fragment_images);
        recyclerView.setHasFixedSize(true);
        // While a FileTask runs, the lists stay as they are; the task reloads them when it ends.
        if (!taskRunning)
        {
        // Clearing first is what lets onResume() run repeatedly; without it each reload would append a
        // second copy of every path and flag. Selection is dropped too because selectedFlags is
        // reallocated in loadStatuses.
        statusPaths.clear();
        savedPaths.clear();
        newFlags.clear();
        inSelectionMode = false;
        selectedCount = 0;
        // Order matters: loadSavedImages sets saveFolder and savedPaths, which loadStatuses needs
        // to mark statuses that are already saved.
        loadSavedImages();
        loadStatuses();
        }
        // With no images no new adapter is attached; the grid is hidden and the empty-state layout
        // is shown instead.
        if (statusPaths.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            noImageLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            noImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is handed the fragment's own lists, not copies, so later edits to
            // statusPaths and newFlags show up in the adapter.
            adapter = new StatusAdapter(getActivity(), statusPaths,newFlags);
            recyclerView.setAdapter(adapter);
            // Two columns in portrait, four in landscape, and two for any other orientation value.
            int orientation  = getActivity().getResources().getConfiguration().orientation;
            if(orientation == Configuration.ORIENTATION_PORTRAIT){
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
                recyclerView.setLayoutManager(layoutManager);
            }
            else
            {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
            // The stored state is applied only after a layout manager has been set, since it is
            // handed to that manager; it is only written by onPause(), the menu handler and single
            // deletes, each just before a rebuild.
            if(savedRecyclerState != null)
            {
                //restore recycler view at same position
                Parcelable savedRecyclerLayoutState = savedRecyclerState
                        .getParcelable(recyclerStateKey);
                recyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);

            }


        }
        super.onResume();

    }

    /**
     * Leaves selection mode and stores the grid position. Resetting the toolbar menu and
     * is_any_selected_item here means a return to the grid starts with nothing selected, matching
     * onResume() reallocating the flag arrays.
     */
    @Override
    public void onPause()
    {
        if (inSelectionMode)
        {

            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            selectionCounter.setVisibility(View.GONE);
            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            inSelectionMode = false;
            try {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_any_selected_item",false);
                editor.apply();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            selectedCount = 0;

        }
        // A hidden grid is skipped, so the previously stored savedRecyclerState is kept as it was.
        if (recyclerView.getVisibility() == View.VISIBLE)
        {
            savedRecyclerState = new Bundle();
            Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
            savedRecyclerState.putParcelable(recyclerStateKey,parcelable);
        }

        super.onPause();
    }

    /**
     * Only logs before delegating to the superclass.
     */
    @Override
    public void onDestroy()
    {
        Log.i("Is_new_status","OnDestroy Fragment image");
        super.onDestroy();
    }

    /**
     * Inflates the layout and keeps rootView, which onResume() later searches for the grid and
     * empty-state views; onResume() would fail if it ran before this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fregment_images, container, false);
        return rootView;
    }

    /**
     * Handles the items of both selection menus and the main menu; handled ids return true and
     * unknown ones go to the superclass. Every action that can end in onResume() first stores the grid
     * state so the reload lands at the same scroll position.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_save_selected_item_with_delete_main:

                // Stored before saving because with saveSeparate the finished save ends in onResume().
                savedRecyclerState = new Bundle();
                Parcelable parcelable1 = recyclerView.getLayoutManager().onSaveInstanceState();
                savedRecyclerState.putParcelable(recyclerStateKey,parcelable1);
                saveSelected();

                break;

            case R.id.menu_delete_selected_item_with_delete_main:

                savedRecyclerState = new Bundle();
                Parcelable parcelable2 = recyclerView.getLayoutManager().onSaveInstanceState();
                savedRecyclerState.putParcelable(recyclerStateKey,parcelable2);
                if (selectedDeleteConfirm)
                {
                    showDeleteSelectedDialog();
                }
                else
                {
                    deleteSelected();
                }
                break;

            // The with-delete and without-delete menus carry their own ids for the same save and
            // select-all actions, so both sets are handled.
            case R.id.menu_select_all_selected_item_with_delete_main:
                selectAll();
                break;
            case R.id.menu_save_selected_item_without_delete_main:

                savedRecyclerState = new Bundle();
                Parcelable parcelable3 = recyclerView.getLayoutManager().onSaveInstanceState();
                savedRecyclerState.putParcelable(recyclerStateKey,parcelable3);
                saveSelected();

                break;
            case R.id.menu_select_all_selected_item_without_delete_main:
                selectAll();
                break;
            // Save all works from the main menu; with an empty list it only shows a toast and
            // stores no grid state.
            case R.id.menu_save_all_main:
                if (statusPaths.size() > 0)
                {

                    savedRecyclerState = new Bundle();
                    Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
                    savedRecyclerState.putParcelable(recyclerStateKey,parcelable);

                    if (saveAllConfirm)
                    {
                        showSaveAllDialog();
                    }
                    else
                    {
                        saveAll();
                    }

                }
                else
                {
                    Toast.makeText(getActivity(),"There Is No Status To Save",Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                return  super.onOptionsItemSelected(item);
        }
         return true;
    }
    /**
     * Fills statusPaths and newFlags from the source folder, then sizes selectedFlags and
     * savedFlags to match and marks saved entries by comparing file names. Any exception is logged
     * and leaves the lists as far as they got, relying on onResume() having cleared them first.
     */
    public void loadStatuses()
    {
        try
        {
            Long timeStamp = 0L;
            try
            {
                // When the sync time is missing the current time is the cutoff, so only files
                // modified after this moment count as new; a failed read leaves 0, so every file
                // with a positive timestamp counts as new.
                timeStamp = getActivity().getSharedPreferences("FileObserver",Context.MODE_PRIVATE).getLong("new_status_last_sync",System.currentTimeMillis());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            String path = "";
            if (!isBusiness)
            {
                path = "/WhatsApp/Media/.Statuses/";
            }
            else
            {
                path  = "/WhatsApp Business/Media/.Statuses/";
            }
            Date compareDate = new Date(timeStamp);
            // The folder is read relative to the external storage root; a missing or unreadable
            // folder makes listFiles return null, which both checks below turn into an empty list.
            File source = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
            File[] files = source.listFiles();
            if (files!=null)
            {
                if (files.length >= 1)
                {
                    // The comparator fixes the grid order, and each file's index in this sorted
                    // array becomes its position in every parallel list and array.
                    Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                }
            }

            if (files!=null)
            {
                for (File file : files)
                {
                    // Only names ending in .jpg, .jpeg or .png are kept, and the check is
                    // case-sensitive, so IMG.JPG is skipped. newFlags gets exactly one entry per
                    // kept file, keeping both lists aligned.
                    if(file.getName().endsWith(".jpg")||file.getName().endsWith(".jpeg")||file.getName().endsWith(".png"))
                    {
                        statusPaths.add(file.getAbsolutePath());
                        Date fileDate = new Date(file.lastModified());
                        // Strictly later than the cutoff counts as new; a file modified exactly at
                        // the sync time is not new.
                        if (fileDate.compareTo(compareDate) > 0)
                        {
                            newFlags.add(true);
                        }
                        else
                        {
                            newFlags.add(false);
                        }
                    }

                }

            }
            // Fresh arrays start at 0, so every reload clears all selection and saved marks before
            // the saved ones are recomputed below.
            selectedFlags = new int[statusPaths.size()];
            savedFlags = new int[statusPaths.size()];

            for(int i = 0 ;i<statusPaths.size();i++)
            {
                String raw = statusPaths.get(i);
                // The text after the first Statuses/ is the bare file name: a path ending in
                // /Media/.Statuses/a1.jpg gives a1.jpg.
                String base = raw.split("Statuses/")[1];

                // Each status is compared with every saved file, so the cost is statuses times
                // saved files, and a match on name alone marks it saved. With saveFolder
                // /Statuses/, /storage/emulated/0/Statuses/a1.jpg splits to a1.jpg and matches the
                // example above.
                for (int j =0 ;j<savedPaths.size();j++)
                {
                    String savedPath = savedPaths.get(j);
                    String savedName = savedPath.split(saveFolder)[1];
                    if (base.equals(savedName))
                    {
                        savedFlags[i] = 1;
                    }
                }
            }
        }
        catch (Exception e)
        {

            Log.v("Errors","Fragment_images->load_image_from_whatsapp\ntry to get all images from path\n----Message---->" + e
                    .getMessage() + "\n----Cause---->" + e.getCause());
        }


    }
    /**
     * Marks every position and sets the counter to the list size, so five statuses give the toast
     * 5 Item Selected and the label 5 Selected. It leaves inSelectionMode unchanged, since it is
     * only reached from the selection menus.
     */
    private void selectAll()
    {
        int count = 0;
        for (int i = 0 ; i < statusPaths.size();i++)
        {
            selectedFlags[i] = 1;
            count++;

        }
        Toast.makeText(getActivity(),count + " Item Selected",Toast.LENGTH_SHORT).show();
        selectedCount = count;
        selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
        adapter.notifyDataSetChanged();
    }
     /**
      * Starts a mode 2 FileTask and at once restores the main toolbar; the task runs
      * asynchronously, so the toolbar resets before copying finishes. its_time_to_refresh is set
      * to true here and is not read in this class.
      */
     private void saveAll()
    {
        new FileTask("Saving...").execute(2);
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
            editor.putBoolean("its_time_to_refresh",true);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inSelectionMode = false;
        selectedCount = 0;
    }
    /**
     * selectedCount is passed to the task as its progress total before it is reset to zero below;
     * swapping those steps would give the task a total of 0.
     */
    private void saveSelected()
    {

        new FileTask("Saving...",selectedCount).execute(1);
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
            editor.putBoolean("its_time_to_refresh",true);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inSelectionMode = false;
        selectedCount = 0;
    }
    /**
     * Same flow as saveSelected but with mode 3, and without raising its_time_to_refresh.
     */
    private void deleteSelected()
    {
        new  FileTask("Deleting...",selectedCount).execute(3);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        inSelectionMode = false;
        selectedCount = 0;
    }
    /**
     * Runs one bulk operation chosen by its integer argument: 1 saves selected, 2 saves all, 3
     * deletes selected. onPreExecute shows a progress dialog whose cancel text sets cancelled, the
     * background loop checks that flag once per item, and handleResult closes the dialog and
     * refreshes the grid on the main thread.
     */
    private class FileTask extends AsyncTask<Integer,Integer,Integer>
    {
        TextView countText,percentageText;
        ProgressBar progressBar;
        android.support.v7.app.AlertDialog progressDialog;
        private String title = "";
        /**
         * Denominator of the progress text; the two-argument constructor sets it from the
         * selection count, and mode 2 overwrites it with the list size plus one.
         */
        int total = 0;
        /**
         * Set by the dialog's click listener and read by the background loop; work finished before
         * the check is kept, not rolled back.
         */
        boolean cancelled = false;
        int done = 0;
        // Set when a copy fails, so no success toast is shown for the batch.
        boolean failed = false;
        FileTask (String title)
        {
         this.title = title;
        }
        FileTask (String title,int total)
        {
            this.title = title;
            this.total = total;
        }



        @Override

        protected Integer doInBackground(Integer... integers)
        {
            return runTask(integers);
        }

        @Override
        protected void onPostExecute(Integer result)
        {

            taskRunning = false;
            handleResult(result);

        }
        protected Integer runTask(Integer... params)
        {
            int mode = params[0];
            // Mode 1 copies only entries that are selected and not yet saved, then clears every
            // selection mark it passes, so already-saved selections are simply unselected.
            if (mode == 1)
            {
                int sum = statusPaths.size();
                for (int i = 0 ; i < sum ; i++)
                {
                    if (cancelled)
                    {
                        break;
                    }
                    // Progress counts the selected positions only, against the selected total.
                    if (selectedFlags[i] == 1) publishProgress(++done);
                     if (savedFlags[i] == 0 && selectedFlags[i] == 1)
                    {
                        if (saveToGallery(new File(statusPaths.get(i)),getActivity(),saveFolder)) savedFlags[i] = 1;
                        else failed = true;
                        selectedFlags[i] = 0;
                    }
                     if (selectedFlags[i] == 1)
                    {
                        selectedFlags[i] = 0;
                    }
                }
                return 1;
            }
            else if (mode == 2)
            {
                int sum = statusPaths.size();
                // The total is the item count plus one, so the last update stays below 100
                // percent: for 9 statuses total is 10 and the final update shows 9/10 and 90%.
                total = sum + 1;
                for(int i = 0 ; i < sum ; i++)
                {
                    if (cancelled)
                    {
                        break;
                    }
                    publishProgress(i+1);
                     // Already-saved entries are skipped, so repeating save all copies only files
                     // not yet in the save folder.
                     if (savedFlags[i] == 0)
                    {
                        if (saveToGallery(new File(statusPaths.get(i)),getActivity(),saveFolder)) savedFlags[i] = 1;
                        else failed = true;
                        selectedFlags[i] = 0;
                    }
                    if (selectedFlags[i] == 1)
                    {
                        selectedFlags[i] = 0;
                    }
                }
                return 2;
            }
            else if (mode == 3)
            {
                // Deletes selected files from disk but leaves the lists alone; handleResult calls
                // onResume() afterwards, which rebuilds them from what is still on disk.
                int sum = statusPaths.size();
                for(int i = 0 ; i < sum ; i++)
                {
                    if (cancelled)
                    {
                        break;
                    }
                    if (selectedFlags[i] == 1) publishProgress(++done);
                     if (selectedFlags[i] == 1)
                    {
                        File file = new File(statusPaths.get(i));
                        if (file.exists())
                        {
                            try
                            {
                                file.delete();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }


                    }
                    if (selectedFlags[i] == 1)
                    {
                        selectedFlags[i] = 0;
                    }
                }
                return 3;
            }
            else
            {
                // Unknown modes do nothing and return 0, which handleResult does not act on.
                return 0;
            }


        }
        /**
         * Runs on the main thread through onPostExecute. For saves, saveSeparate chooses between a
         * full reload with onResume() and only calling adapter.notifyDataSetChanged(); deletes always reload because the
         * files behind the positions are gone.
         */
        protected void handleResult(Integer result)
        {
            //will be do after calling onPostExecute(result);
            if (result == 1)
            {
                if (progressDialog != null)
                {
                    progressDialog.cancel();
                }
                if (!failed) Toast.makeText(getActivity(),"Saved",Toast.LENGTH_SHORT).show();
                if (saveSeparate)
                {
                    onResume();
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }
            if (result == 2)
            {
                if (progressDialog != null)
                {
                    progressDialog.cancel();
                }
                // A cancelled save all may have copied only part of the list, so the shorter
                // message is shown instead of Saved All.
                if (cancelled)
                {
                    if (!failed) Toast.makeText(getActivity(),"Saved",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!failed) Toast.makeText(getActivity(),"Saved All",Toast.LENGTH_SHORT).show();
                }

                if (saveSeparate)
                {
                    onResume();
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }

            }
            else if (result == 3)
            {
                if (progressDialog != null)
                {
                    progressDialog.cancel();
                }
                Toast.makeText(getActivity(),"Deleted",Toast.LENGTH_SHORT).show();
                onResume();
            }
        }
        /**
         * Turns the published count into a percentage of total: count 3 with total 10 gives 0.3,
         * so 30% and the text 3/10. The integer cast drops fractions, so 2 of 3 shows 66%.
         */
        protected void updateProgress(Integer... progresses) {

            float fraction = (float)  progresses[0]/total;
            int percentage =(int) (fraction * 100);
            progressBar.setProgress(percentage);
            percentageText.setText(percentage + "%");
            countText.setText(progresses[0] + "/" + total);
        }
        /**
         * Builds the progress dialog from alert_task before the background work starts, so
         * progressBar and the text views exist when the first progress update arrives.
         */
        @Override
        protected void onPreExecute()
        {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getLayoutInflater();
            View alertContentView = inflater.inflate(R.layout.alert_task,null);
            TextView titleText = (TextView) alertContentView.findViewById(R.id.T_title_task);
            progressBar = (ProgressBar) alertContentView.findViewById(R.id.P_progress_task);
            countText = (TextView) alertContentView.findViewById(R.id.T_count_task);
            percentageText = (TextView) alertContentView.findViewById(R.id.T_percentage_task);
            // The bar runs from 0 to 99 and receives whole percentages from updateProgress.
            progressBar.setMax(99);
            titleText.setText(title);
            TextView cancel = (TextView) alertContentView.findViewById(R.id.T_cancel_task);
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The dialog stays open; only the flag changes, and the background loop stops
                    // at its next check.
                    cancelled = true;

                }
            });
            builder.setView(alertContentView);
            builder.setCancelable(false);
            progressDialog = builder.create();
            // Window changes are wrapped so a failure there still lets the dialog be shown.
            try
            {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }
            catch (Exception e)
            {
                e.fillInStackTrace();
            }
            progressDialog.show();
            taskRunning = true;
            getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit().putBoolean("is_any_selected_item",false).apply();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

            updateProgress(values);
        }
    }

    /**
     * Copies one file into the save folder under its own name, then asks the media scanner to
     * index the copy, through MediaScannerConnection.scanFile from KitKat on and the scan
     * broadcast before that. Returns false, after logging the error, when the copy failed.
     */
    public static boolean saveToGallery(File file,Context context,String saveFolder)
    {
        try {
            // saveFolder must begin and end with a slash, because it is joined straight to the
            // storage root and then to the file name: /Statuses/ and a1.jpg give the root followed
            // by /Statuses/a1.jpg.
            String statusFolder = Environment.getExternalStorageDirectory().getAbsolutePath() +saveFolder;
            File dest = new File(statusFolder + file.getName());
            copyFile(file, dest);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                MediaScannerConnection.scanFile(context,
                        new String[] {statusFolder + file.getName()}, null, null);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(statusFolder + file.getName())));
                context.sendBroadcast(intent);
            }
            return true;
        }
        catch (Exception e)
        {
            Log.v("Errors","Fragment_images->transfer\ntry to tranfer image\n----Message---->" + e
                    .getMessage() + "\n----Cause---->" + e.getCause());
            return false;


        }

    }

    /**
     * Creates missing parent folders and an empty destination, then copies the source through file
     * channels from position 0. Opening the output stream truncates an existing destination, so a
     * same-named file is overwritten. Copy errors are logged and thrown on as IOException.
     */
    public static void copyFile(File source, File destination) throws IOException
    {
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();

        if (!destination.exists()) {
            destination.createNewFile();
        }

        FileChannel src = null;
        FileChannel dst = null;
        try
        {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(destination).getChannel();
            // The byte count requested is src.size(), read once when the transfer starts.
            dst.transferFrom(src, 0, src.size());
        }
        catch (Throwable e)
        {
            Log.v("Errors","Fragment_images->copuFile\ntry to copyfile image\n----Message---->" + e
                    .getMessage() + "\n----Cause---->" + e.getCause());
            throw new IOException(e);
        }
        finally
        {
            // Each channel is closed in its own try so a failure closing the first still lets the
            // second be closed.
            try
            {
                if (src != null) src.close();
            }
            catch (Throwable e)
            {

            }
            try {
                if (dst != null) dst.close();
            } catch (Throwable e)
            {

            }
        }

    }
    /**
     * Binds status tiles from the fragment's own lists and reads the fragment's flag arrays by
     * position, so it must only be bound after loadStatuses has sized those arrays. getItemCount() reports
     * the path count, onCreateViewHolder(...) creates holders through inflateHolder, and onBindViewHolder(holder, position)
     * forwards to bindHolder.
     */
    private class StatusAdapter extends RecyclerView.Adapter

    {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Boolean> newFlags = new ArrayList<>();

        private Context context;
        private LayoutInflater inflater;
        /**
         * The lists are kept by reference, not copied, so the fragment and the adapter always see
         * the same entries.
         */
        private StatusAdapter(Context context, ArrayList<String> paths , ArrayList<Boolean> fresh)
        {
            this.context = context;
            this.paths = paths;
            this.newFlags = fresh;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount()
        {
            return paths.size();
        }


        public StatusViewHolder inflateHolder(ViewGroup parent, int viewType)
        {

            View view = inflater.inflate(R.layout.single_row_item_whatsapp_status,parent,false);
            StatusViewHolder holder = new StatusViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            bindHolder((StatusViewHolder)holder, position);
        }
        /**
         * Styles one tile from the shared arrays and installs fresh listeners on every control.
         * Each listener captures this bind's position, and all share one selection rule: in
         * selection mode a tap on any control toggles that tile, and dropping the count to zero
         * leaves selection mode.
         */
        public void bindHolder(final StatusViewHolder holder, final int position)
        {
            final File file = new File(paths.get(position));
            if (selectedFlags[position] == 1)
            {
                holder.cardLayout.setBackgroundColor(Color.parseColor("#88075e54"));
                holder.selectedCheck.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.cardLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                holder.selectedCheck.setVisibility(View.GONE);
            }
            if (showDeleteButton)
            {

                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Image loading, the save icon and the new badge share one try, so an exception during
            // the load also skips the icon and badge updates for this tile.
            try
            {
                int targetHeight = holder.thumbnail.getHeight();
                int targetWidth = holder.thumbnail.getWidth();

                com.bumptech.glide.request.RequestOptions cropOptions = new com.bumptech.glide.request.RequestOptions().override(targetWidth, targetHeight).centerCrop();
                Glide.with(getActivity()).asBitmap().apply(cropOptions).load(paths.get(position)).transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade()).into(holder.thumbnail);

                if (savedFlags[position] == 1)
                {
                    holder.saveButton.setImageResource(R.drawable.save_okay_image);
                }
                else
                {
                    holder.saveButton.setImageResource(R.drawable.save_sketch);
                }
                if(newFlags.get(position))
                {
                    holder.newBadge.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.newBadge.setVisibility(View.GONE);
                }


            }
            catch (Exception e)
            {
                Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to load thumbnails\n----Message---->" + e
                        .getMessage() + "\n----Cause---->" + e.getCause());


            }
            // The pressed state comes first and the empty state last: ColorStateList takes the
            // first matching entry and an empty state set matches everything, so reversing them
            // would hide the pressed colour.
            int [][] states = new int[][]{
                    new int[] {android.R.attr.state_pressed},
                    new int[]{},

            };
            int [] colors = new int[]{
                    Color.parseColor("#4FC3F7"),
                    Color.parseColor("#00796B")

            };
            ColorStateList tintList = new ColorStateList(states,colors);
            // Tints need API 21 and are only set outside selection mode; during selection the
            // controls keep whatever tint they already had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (!inSelectionMode)
                {

                    holder.saveButton.setImageTintList(tintList);
                    holder.repostButton.setImageTintList(tintList);
                    holder.wallpaperButton.setImageTintList(tintList);
                    holder.deleteButton.setImageTintList(tintList);
                }
            }

            // Outside selection mode a tap opens the detail class with the whole path list and the
            // position as a string extra; inside it the tap toggles the tile's selection.
            holder.thumbnail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (inSelectionMode)
                    {
                        if (selectedFlags[position] != 1)
                        {
                            inSelectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();

                        }
                        else
                        {
                            // Unselecting the last tile is the one case that also restores the
                            // main menu, hides the counter and clears is_any_selected_item; with
                            // count 1 the decrement reaches 0 and the count is then set to 0
                            // again.
                            if (selectedCount > 1)
                            {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                selectedCount--;
                                selectedFlags[position] = 0;

                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                inSelectionMode = false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                }
                                catch (Exception e)
                                {
                                    Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                            .getMessage() + "\n----Cause---->" + e.getCause());


                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();

                            }


                        }
                    }
                    else
                    {
                        try
                        {
                            // The tile is tinted before leaving, as feedback, without touching
                            // selectedFlags.
                            holder.cardLayout.setBackgroundColor(Color.parseColor("#88075e54"));
                            Intent intent = new Intent(getContext(), whatsapp_image_detail.class);
                             intent.putStringArrayListExtra("stock_list", paths);
                             intent.putExtra("position",String.valueOf(position));
                            StatusImagesFragment.this.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to click on image\n----Message---->" + e
                                    .getMessage() + "\n----Cause---->" + e.getCause());


                        }


                    }
                }
            });
            // A long press on an unselected tile starts or extends selection, picking the
            // selection menu with or without delete from showDeleteButton; on a selected tile it
            // unselects like a tap. Returning true consumes the long press so the tap listener
            // does not also run.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View view)
                {
                    if (selectedFlags[position] != 1)
                    {

                        toolbar.getMenu().clear();
                        if (showDeleteButton)
                        {
                            toolbar.inflateMenu(R.menu.menu_selected_item_with_delete_main);

                        }
                        else
                        {
                            toolbar.inflateMenu(R.menu.menu_selected_item_without_delete_main);
                        }
                        selectionCounter.setVisibility(View.VISIBLE);
                        ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        inSelectionMode = true;
                        try {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                            editor.putBoolean("is_any_selected_item",true);
                            editor.apply();
                        }
                        catch (Exception e)
                        {
                            Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                    .getMessage() + "\n----Cause---->" + e.getCause());


                        }
                        selectedCount++;
                        selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                        selectedFlags[position] = 1;
                        adapter.notifyDataSetChanged();

                    }
                    else
                    {
                        if (selectedCount > 1)
                        {
                            selectedCount--;
                            selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                            selectedFlags[position] = 0;
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            selectedCount--;
                            selectedFlags[position] = 0;

                            toolbar.getMenu().clear();
                            toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            inSelectionMode = false;
                            try {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                editor.putBoolean("is_any_selected_item",false);
                                editor.apply();
                            }
                            catch (Exception e)
                            {
                                Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                        .getMessage() + "\n----Cause---->" + e.getCause());


                            }
                            selectedCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            });
            // In selection mode this only toggles selection. Otherwise already-saved files get a
            // toast, and new ones are copied at once and marked saved without a full reload.
            holder.saveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (inSelectionMode)
                    {
                        if (selectedFlags[position] != 1)
                        {
                            inSelectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();

                        }
                        else
                        {
                            if (selectedCount > 1)
                            {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                selectedCount--;
                                selectedFlags[position] = 0;

                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                inSelectionMode = false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                }
                                catch (Exception e)
                                {
                                    Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                            .getMessage() + "\n----Cause---->" + e.getCause());


                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();

                            }


                        }

                    }
                    else
                    {

                        if(savedFlags[position] == 1)
                        {
                            Toast.makeText(getActivity(),"This Image Already Saved",Toast.LENGTH_SHORT).show();
                        }
                        else if (saveSeparate)
                        {
                            // The copy runs on the main thread here, unlike the bulk saves in
                            // FileTask.
                            if (!saveToGallery(file,getActivity(),saveFolder)) return;
                            savedFlags[position] = 1;
                            try {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                editor.putBoolean("its_time_to_refresh",true);
                                editor.apply();
                            }
                            catch (Exception e)
                            {
                                Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->its_time_to_refresh sharedpreferences\n----Message---->" + e
                                        .getMessage() + "\n----Cause---->" + e.getCause());


                            }
                            Toast.makeText(getActivity(),"Image Saved",Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();


                        }
                        else
                        {
                            // Without saveSeparate the same copy happens but its_time_to_refresh
                            // is left alone.
                            if (!saveToGallery(file,getActivity(),saveFolder)) return;
                            savedFlags[position] = 1;
                            Toast.makeText(getActivity(),"Image Saved",Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();

                        }

                    }



                }
            });
            holder.wallpaperButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (inSelectionMode)
                    {
                        if (selectedFlags[position] != 1)
                        {
                            inSelectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();

                        } else
                            {
                            if (selectedCount > 1)
                            {
                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            } else
                                {
                                selectedCount--;
                                selectedFlags[position] = 0;

                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                inSelectionMode = false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                }
                                catch (Exception e)
                                {
                                    Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                            .getMessage() + "\n----Cause---->" + e.getCause());

                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();

                            }


                        }

                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            try {
                                Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);

                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(photoURI, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                StatusImagesFragment.this.startActivity(Intent.createChooser(intent, "Set as: "));

                            } catch (Exception e) {
                                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\ntry to setas wallpaper item API Version>=24 " + "\n----Message---->" + e
                                        .getMessage() + "\n----Cause---->" + e.getCause());
                            }
                        }
                        else
                        {
                            try {
                                Uri photoURI = Uri.parse("file://" + file.getAbsolutePath());
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(photoURI, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                StatusImagesFragment.this.startActivity(Intent.createChooser(intent, "Set as: "));
                            } catch (Exception e)
                            {
                                Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\ntry to setas wallpaper item API Version<24 " + "\n----Message---->" + e
                                        .getMessage() + "\n----Cause---->" + e.getCause());
                            }
                        }
                    }


                }
            });

            // Outside selection mode the image is sent with ACTION_SEND straight to one package
            // chosen by isBusiness instead of through a chooser; if nothing handles it,
            // ActivityNotFoundException is caught and a toast says the app is missing.
            holder.repostButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (inSelectionMode)
                    {
                        if (selectedFlags[position] != 1)
                        {
                            inSelectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();

                        }
                        else
                        {
                            if (selectedCount > 1)
                            {
                               selectedCount--;
                               selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                               selectedFlags[position] = 0;
                               adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                selectedCount--;
                                selectedFlags[position] = 0;

                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                inSelectionMode = false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                }
                                catch (Exception e)
                                {

                                    Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                            .getMessage() + "\n----Cause---->" + e.getCause());


                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    else
                    {
                          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                          {

                              Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);

                              try {
                                  Intent share = new Intent(Intent.ACTION_SEND);
                                  share.setType("image/*");
                                  if (!isBusiness)
                                  {
                                      share.setPackage("com.whatsapp");
                                  }
                                  else
                                  {

                                      share.setPackage("com.whatsapp.w4b");

                                  }
                                  share.putExtra(Intent.EXTRA_STREAM, photoURI);

                                  share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                  StatusImagesFragment.this.startActivity(share);

                              } catch (ActivityNotFoundException e)
                              {


                                  Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\ntry to repost item API Version>=24 " + "\n----Message---->" + e
                                          .getMessage() + "\n----Cause---->" + e.getCause());
                                  if (!isBusiness)
                                  {
                                      Toast.makeText(getActivity(), "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                  }
                                  else
                                  {
                                      Toast.makeText(getActivity(), "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                  }

                              }
                          }
                          else
                          {

                              Uri photoURI = Uri.parse("file://" + file.getAbsolutePath());
                              try {
                                  Intent share = new Intent(Intent.ACTION_SEND);
                                  share.setType("image/*");
                                  if (!isBusiness)
                                  {
                                      share.setPackage("com.whatsapp");
                                  }
                                  else
                                  {

                                      share.setPackage("com.whatsapp.w4b");

                                  }
                                  share.putExtra(Intent.EXTRA_STREAM, photoURI);

                                  StatusImagesFragment.this.startActivity(share);

                              }
                              catch (ActivityNotFoundException e)
                              {

                                  Log.v("Errors", "Fragment_images->MycustomAdapter->onBindViewHolder\ntry to repost item API Version<24 " + "\n----Message---->" + e
                                          .getMessage() + "\n----Cause---->" + e.getCause());

                                  //inform the user that whatsApp is not installed by a Toast
                                  if (!isBusiness)
                                  {
                                      Toast.makeText(getActivity(), "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                  }
                                  else
                                  {
                                      Toast.makeText(getActivity(), "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();
                                  }


                              }
                          }


                    }

                }
            });

            // Outside selection mode this deletes the single file, with a confirmation dialog
            // while singleDeleteConfirm is true. Confirming with the box ticked writes
            // is_single_delete false to Settings, so later deletes skip the dialog, also after a
            // restart since onResume() reads it back.
            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (inSelectionMode)
                    {
                        if (selectedFlags[position] != 1)
                        {
                            inSelectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                            selectedFlags[position] = 1;
                            adapter.notifyDataSetChanged();

                        }
                        else
                        {

                            if (selectedCount > 1)
                            {

                                selectedCount--;
                                selectionCounter.setText(String.valueOf(selectedCount)+ " Selected");
                                selectedFlags[position] = 0;
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                selectedCount--;
                                selectedFlags[position] = 0;

                                toolbar.getMenu().clear();
                                toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                inSelectionMode = false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                }
                                catch (Exception e)
                                {
                                    Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->" + e
                                            .getMessage() + "\n----Cause---->" + e.getCause());


                                }
                                selectedCount = 0;
                                adapter.notifyDataSetChanged();
                            }


                        }

                    }
                    else
                    {
                        if (singleDeleteConfirm)
                        {
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            View alertContentView = inflater.inflate(R.layout.alert_delete, null);
                            Button deleteButton = (Button) alertContentView.findViewById(R.id.B_dalete_alert_delete);
                            Button cancelButton = (Button) alertContentView.findViewById(R.id.B_cancel_alert_delete);
                            TextView mText = (TextView) alertContentView.findViewById(R.id.T_message_alert_delete);
                            final CheckBox box = (CheckBox) alertContentView.findViewById(R.id.CHECK_dont_show_alert_delete);
                            mText.setText("Really Want To Delete This Image Status?");

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    singleDeleteDialog.cancel();
                                }

                            });
                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The preference is written before the delete, so the dialog
                                    // is turned off even when the delete itself fails.
                                    if (box.isChecked())
                                    {
                                        try {
                                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                                            editor.putBoolean("is_single_delete", false);
                                            editor.apply();
                                            singleDeleteConfirm = false;
                                        }
                                        catch (Exception e)
                                        {
                                            Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to get Temp_data->is_single_delete sharedpreferences\n----Message---->" + e
                                                    .getMessage() + "\n----Cause---->" + e.getCause());
                                        }

                                    }
                                    // A file already gone from disk, or one that can't be deleted,
                                    // just closes the dialog without touching the list or reloading.
                                    if (file.exists())
                                    {
                                        try
                                        {
                                            if (!file.delete()) { singleDeleteDialog.cancel(); return; }
                                        }
                                        catch (Exception e)
                                        {

                                            Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to delete image\n----Message---->" + e
                                                    .getMessage() + "\n----Cause---->" + e.getCause());

                                        }

                                        // Removing from paths also removes from statusPaths, the
                                        // same list; onResume() then clears and reloads everything, so
                                        // newFlags and the flag arrays are rebuilt rather than
                                        // shifted.
                                        paths.remove(position);

                                        // Grid state is stored before onResume() so the reload keeps the
                                        // scroll position.
                                        savedRecyclerState = new Bundle();
                                        Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
                                        savedRecyclerState.putParcelable(recyclerStateKey,parcelable);

                                        Toast.makeText(getActivity(),"Image Deleted",Toast.LENGTH_SHORT).show();
                                        StatusImagesFragment.this.onResume();

                                    }

                                    singleDeleteDialog.cancel();
                                }
                            });
                            // Set above View in alert dialog.
                            builder.setView(alertContentView);
                            builder.setCancelable(true);
                            singleDeleteDialog = builder.create();
                            try {
                                singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                singleDeleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            }
                            catch (Exception e)
                            {
                                Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to set backgroud transparent" + "\n----Message---->" + e
                                        .getMessage() + "\n----Cause---->" + e.getCause());


                            }
                            singleDeleteDialog.show();

                        }
                        else
                        {
                            // The no-confirmation path repeats the dialog's delete steps directly.
                            if (file.exists())
                            {
                                try
                                {
                                    if (!file.delete()) return;
                                }
                                catch (Exception e)
                                {

                                    Log.v("Errors","Fragment_images->MycustomAdapter->onBindViewHolder\ntry to delete image\n----Message---->" + e
                                            .getMessage() + "\n----Cause---->" + e.getCause());

                                }

                                paths.remove(position);

                                savedRecyclerState = new Bundle();
                                Parcelable parcelable = recyclerView.getLayoutManager().onSaveInstanceState();
                                savedRecyclerState.putParcelable(recyclerStateKey,parcelable);

                                Toast.makeText(getActivity(),"Image Deleted",Toast.LENGTH_SHORT).show();
                                StatusImagesFragment.this.onResume();


                            }

                        }

                    }


                }
            });


        }

        /**
         * Holders are created through inflateHolder, which inflates the row layout without
         * attaching it to the parent.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateHolder(parent, viewType);
        }
    }
    /**
     * Looks up every tile control once, when the holder is created, so bindHolder only reads the
     * fields.
     */
    private class StatusViewHolder extends RecyclerView.ViewHolder
    {
        ImageView newBadge,deleteButton,wallpaperButton,repostButton,saveButton,thumbnail,selectedCheck;
        LinearLayout cardLayout;
        public StatusViewHolder(View view)
        {
            super(view);
             thumbnail = (ImageView) view.findViewById(R.id.IMG_pic_single_row_whatsapp_status);
             newBadge = (ImageView) view.findViewById(R.id.IMG_new_status_single_row_whatsapp_status);
             selectedCheck = (ImageView) view.findViewById(R.id.IMG_select_item_image);
             deleteButton = (ImageView) view.findViewById(R.id.IMG_delete_single_row_whatsapp_status);
             wallpaperButton = (ImageView) view.findViewById(R.id.IMG_wallpaper_single_row_whatsapp_status);
             repostButton = (ImageView) view.findViewById(R.id.IMG_repst_single_row_whatsapp_status);
             saveButton = (ImageView) view.findViewById(R.id.IMG_save_single_row_whatsapp_status);
             cardLayout = (LinearLayout) view.findViewById(R.id.LL_sigle_row_card);


        }
    }
    /**
     * Shows the save-all confirmation built from alert_save_all. Confirming with the box ticked
     * writes is_save_all false to Settings and clears saveAllConfirm before saving, so the menu
     * goes straight to saveAll next time; cancel only closes the dialog.
     */
    public void showSaveAllDialog()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertContentView = inflater.inflate(R.layout.alert_save_all, null);
        Button saveButton = (Button) alertContentView.findViewById(R.id.B_save_all_alert_save_all);
        Button cancelButton = (Button) alertContentView.findViewById(R.id.B_cancel_alert_save_all);
        TextView mText = (TextView) alertContentView.findViewById(R.id.T_message_alert_save_all);
        final CheckBox box = (CheckBox) alertContentView.findViewById(R.id.CHECK_dont_show_alert_save_all);
        mText.setText("Really Want To Save All Image Statuses?");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAllDialog.cancel();
            }

        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (box.isChecked())
                {
                    try {
                       SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                       editor.putBoolean("is_save_all", false);
                       editor.apply();
                       saveAllConfirm = false;
                   }
                   catch (Exception e)
                   {
                      e.printStackTrace();
                   }


                }
                // saveAll runs before the dialog closes; it only starts the background task, so
                // this order adds no waiting.
                saveAll();
                saveAllDialog.cancel();
            }
        });
        // Set above View in alert dialog.
        builder.setView(alertContentView);
        builder.setCancelable(true);
        saveAllDialog = builder.create();
        try {
            saveAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            saveAllDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        saveAllDialog.show();
    }
    /**
     * Same pattern as showSaveAllDialog for deleting the selection, persisting is_selected_delete
     * instead. Cancelling leaves the selection and selection mode as they were.
     */
    public void showDeleteSelectedDialog()
    {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertContentView = inflater.inflate(R.layout.alert_delete, null);
        Button deleteButton = (Button) alertContentView.findViewById(R.id.B_dalete_alert_delete);
        Button cancelButton = (Button) alertContentView.findViewById(R.id.B_cancel_alert_delete);
        TextView mText = (TextView) alertContentView.findViewById(R.id.T_message_alert_delete);
        final CheckBox box = (CheckBox) alertContentView.findViewById(R.id.CHECK_dont_show_alert_delete);
        mText.setText("Really Want To Delete Selected Image Statuses?");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.cancel();
            }

        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (box.isChecked())
                {
                    try {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_selected_delete", false);
                        editor.apply();
                        selectedDeleteConfirm = false;

                    }
                    catch (Exception e)
                    {
                       e.printStackTrace();
                    }


                }
                deleteSelected();
                deleteDialog.cancel();
            }
        });
        // Set above View in alert dialog.
        builder.setView(alertContentView);
        builder.setCancelable(true);
        deleteDialog = builder.create();
        try {
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }
    /**
     * Reads the save folder from Settings, derives saveFolder relative to the storage root and
     * lists its images into savedPaths; it must run before loadStatuses, which splits saved paths
     * by saveFolder. The default /storage/emulated/0/Statuses gives saveFolder /Statuses/ when the
     * storage root is /storage/emulated/0.
     */
    public void loadSavedImages()
    {
        String path = null;
        try {

            path = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("path", "/storage/emulated/0/Statuses");
        }
        catch (Exception e)
        {
            Log.v("Errors","Fragment_images->load_image_from_saved_folder\ntry to get Settings->path sharedpreferences\n----Message---->" + e
                    .getMessage() + "\n----Cause---->" + e.getCause());

        }
        try
        {
            // If the stored path does not contain the storage root, split yields one element and
            // index 1 throws; the catch then leaves saveFolder at its previous value and
            // savedPaths empty. A failed preference read leaves path null, which lands in the same
            // catch.
            String base = path.split(Environment.getExternalStorageDirectory().getAbsolutePath())[1];
            saveFolder = base + "/";
            File source = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ saveFolder);
            File[] files = source.listFiles();
            if (files!=null)
            {
                if (files.length >= 1)
                {
                    Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                }
            }


            if (files!=null)
            {
                for (File file : files)
                {
                    // Same case-sensitive extension filter as loadStatuses, so both sides are
                    // compared on the same kinds of files.
                    if(file.getName().endsWith(".jpg")||file.getName().endsWith(".jpeg")||file.getName().endsWith(".png"))
                    {
                        savedPaths.add(file.getAbsolutePath());
                    }

                }

            }
        }
        catch (Exception e)
        {

            Log.v("Errors","Fragment_images->load_image_from_saved_folder\ntry to get all images from path\n----Message---->" + e
                    .getMessage() + "\n----Cause---->" + e.getCause());

        }


    }
}
