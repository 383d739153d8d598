/*
 * Shows the video files found in a status folder on external storage as a grid, and lets the user
 * open, save, share or delete them one at a time or in batches. onResume drives every reload. It
 * reads the preference flags, then calls loadSavedVideos and loadVideos to refill the parallel
 * lists and flag arrays, and builds a fresh VideoAdapter over them. The adapter's click handlers
 * and the toolbar menu share selectionMode, selectedCount and selectedFlags. Batch save and delete
 * run in MediaTask, which sets taskRunning so that onResume leaves the lists alone until the task
 * ends and calls onResume itself.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class VideosFragment extends Fragment{
    View rootView;
    RecyclerView recyclerView;
    VideoAdapter adapter;
    /**
     * Static, so the saved grid scroll position outlives this fragment instance. It is written
     * before actions that end in a reload and in onPause, and restored in onResume.
     */
    private static Bundle savedRecyclerState;
    private final String recyclerStateKey = "recycler_state";
    LinearLayout noVideoLayout;
    /**
     * videoPaths and newStatusFlags are parallel: index i in both refers to the same file. The
     * adapter holds these same list objects.
     */
    ArrayList<String> videoPaths = new ArrayList<>();
    ArrayList<Boolean> newStatusFlags = new ArrayList<>();
    /**
     * Absolute paths of the video files already present in the saved folder. loadVideos uses them
     * to fill savedFlags.
     */
    ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * Refreshed from the "Settings" preferences on every onResume. Each one defaults to true when
     * it is unset.
     */
    boolean showDeleteButton = true,saveSeparate=true,singleDeleteConfirm=true,selectedDeleteConfirm=true,saveAllConfirm=true;
    Toolbar toolbar;
    TextView selectionCounter;
    /**
     * While selectionMode is true, taps on any button of a cell toggle that cell's selection
     * instead of doing the button's action. selectedCount mirrors the number of 1 entries in
     * selectedFlags.
     */
    private boolean selectionMode = false;
    private int selectedCount = 0;
    // True from a MediaTask's start to its end, while its background loop walks the lists and arrays
    private boolean taskRunning = false;
    /**
     * Both arrays hold 0 or 1, have one slot per entry of videoPaths, and are indexed by adapter
     * position. loadVideos reallocates them, which clears every selection and saved mark.
     */
    private int selectedFlags[],savedFlags[];
    /**
     * Read from "Temp_data" in onResume. It picks both the status folder scanned and the target
     * package of the share intent.
     */
    boolean isBusinessApp = false;
     public VideosFragment() { }
    /**
     * Kept in fields so that the button listeners inside each dialog can cancel it. Each field is
     * reassigned whenever a new dialog of that kind is built.
     */
    AlertDialog singleDeleteDialog,deleteDialog,saveAllDialog;
    /**
     * loadSavedVideos replaces this with the part of the saved-folder path after the storage root,
     * plus a trailing "/". saveToGallery appends it to the storage root, and loadVideos splits
     * saved paths on it.
     */
    String folderName="Statuses/";
    /**
     * Caches the views of one grid cell from the single-row video layout, so they are looked up
     * once per holder and not on every bind.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail,saveButton,repostButton,deleteButton,newStatusBadge,selectIcon;
        LinearLayout cardLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.IMG_pic_single_row_whatsapp_status_video);
            newStatusBadge = (ImageView)itemView.findViewById(R.id.IMG_new_status_single_row_whatsapp_status_video);
            selectIcon = (ImageView)itemView.findViewById(R.id.IMG_select_item_video);
            deleteButton = (ImageView)itemView.findViewById(R.id.IMG_delete_single_row_whatsapp_status_video);
            repostButton = (ImageView)itemView.findViewById(R.id.IMG_repst_single_row_whatsapp_status_video);
            saveButton = (ImageView)itemView.findViewById(R.id.IMG_save_single_row_whatsapp_status_video);
            cardLayout = (LinearLayout)itemView.findViewById(R.id.LL_sigle_row_card_video);
        }
    }

    /**
     * Binds one grid cell per path and wires up its four buttons. It reads and writes the
     * fragment's selection and saved arrays directly, so those arrays must match paths in length.
     */
    private class  VideoAdapter extends RecyclerView.Adapter<VideoViewHolder>
    {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Boolean> newFlags = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;
        //custom constructor
        private VideoAdapter(Context ctx, ArrayList<String> videoPaths, ArrayList<Boolean> newStatusFlags)
        {
            context=ctx;
            paths=videoPaths;
            newFlags = newStatusFlags;
            inflater=LayoutInflater.from(ctx);
        }//end of custom constructor

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are inflated without attaching them to parent; the RecyclerView attaches each
            // cell itself.
            View view=inflater.inflate(R.layout.single_row_item_whatsapp_status_video,parent,false);
            VideoViewHolder holder =new VideoViewHolder(view);
            return  holder;
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            final File file = new File(paths.get(position));
            // A selected cell gets the translucent background and the tick icon. Every other cell
            // is reset to white, because holders are reused across positions.
            if(selectedFlags[position]==1)
            {holder.cardLayout.setBackgroundColor(Color.parseColor("#88075e54")); holder.selectIcon.setVisibility(View.VISIBLE);}
            else
            {holder.cardLayout.setBackgroundColor(Color.parseColor("#ffffff")); holder.selectIcon.setVisibility(View.GONE);}
            if(showDeleteButton)
            {holder.deleteButton.setVisibility(View.VISIBLE);}
            else
            {holder.deleteButton.setVisibility(View.GONE);}
            try {
                // The thumbnail's current size sets the decode size, and centerCrop fills that
                // box. An exception from the lookups or the load is only logged, and the cell
                // keeps its previous icons.
                int height = holder.thumbnail.getHeight();
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().override(holder.thumbnail.getWidth(), height).centerCrop();
                // Glide loads a still image for the file path as a bitmap and fades it in over the
                // previous content of the recycled view.
                Glide.with(getActivity())
                        .asBitmap()
                        .apply(options)
                        .load(paths.get(position))
                        .transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade())
                        .into(holder.thumbnail);
                // Marks a cell whose file name already exists in the saved folder with the "saved"
                // icon.
                if(savedFlags[position]==1)
                {holder.saveButton.setImageResource(R.drawable.save_okay_image);}
                else
                {holder.saveButton.setImageResource(R.drawable.save_sketch);}
                // Shows the badge when loadVideos found the file modified after the last stored
                // sync time.
                if(newFlags.get(position))
                {holder.newStatusBadge.setVisibility(View.VISIBLE);}
                else
                {holder.newStatusBadge.setVisibility(View.GONE);}
            }
            catch (Exception e)
            {
                Log.v("Errors","Fragment_videos->MycustomAdapter_video->onBindViewHolder\ntry to load thumbnails\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
            }
            // Tint colours for the pressed and default states
            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_pressed},  // pressed
                    new int[] {}         // default
            };
            int[] colors = new int[] {
                    Color.parseColor("#4FC3F7"), // pressed
                    Color.parseColor("#00796B") // default
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            // setImageTintList only exists from API 21. The tint is applied only outside selection
            // mode, so a cell bound during selection keeps whatever tint it had.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
            if(!selectionMode){
                holder.saveButton.setImageTintList(colorStateList);
                holder.repostButton.setImageTintList(colorStateList);
                holder.deleteButton.setImageTintList(colorStateList);
            }}
            // Outside selection mode, a tap opens the detail screen. Inside it, the tap toggles
            // this cell, with the same logic as the other three buttons.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode)
                    {
                        // Adds this cell to the selection, updates the counter text and redraws
                        // every cell so the highlight shows.
                        if(selectedFlags[position]!=1){
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+" Selected");
                            selectedFlags[position]=1;adapter.notifyDataSetChanged();}
                        else
                        {
                            // Deselecting while other cells stay selected just lowers the count.
                            // Deselecting the last one leaves selection mode: the main menu comes
                            // back, the counter hides and the stored flag is cleared.
                            if(selectedCount>1)
                            {selectedCount--; selectionCounter.setText(String.valueOf(selectedCount)+" Selected"); selectedFlags[position]=0;adapter.notifyDataSetChanged();}
                            else
                            {selectedCount--;selectedFlags[position]=0;
                                toolbar.getMenu().clear();toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode=false;
                                try {
                                    // Records in the "Temp_data" preferences that nothing is
                                    // selected any more. A failure here is only logged, and the
                                    // local state is still reset.
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_video->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                } selectedCount=0;adapter.notifyDataSetChanged();}
                        }
                    }
                    else
                    {
                    try {

                        // The card is highlighted before the detail activity starts, as tap
                        // feedback.
                        holder.cardLayout.setBackgroundColor(Color.parseColor("#88075e54"));
                        Intent intent = new Intent(getContext(), whatsapp_video_detail.class);
                        // The whole path list goes along with the tapped index as a string. For
                        // example, position 3 is sent as "3".
                        intent.putStringArrayListExtra("stock_list", paths);
                        // passing array index
                        intent.putExtra("position", String.valueOf(position));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.v("Errors", "Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to click on image\n----Message---->" + e.getMessage() + "\n----Cause---->" + e.getCause());

                    }}
                }
            });
            // A long press starts selection mode on an unselected cell and loads the menu that
            // matches showDeleteButton. On a selected cell it toggles, just like a tap.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(selectedFlags[position]!=1){
                        toolbar.getMenu().clear();
                        if(showDeleteButton)
                            toolbar.inflateMenu(R.menu.menu_selected_item_with_delete_main);
                        else
                            toolbar.inflateMenu(R.menu.menu_selected_item_without_delete_main);
                        selectionCounter.setVisibility(View.VISIBLE);
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        selectionMode = true;
                        try {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                            editor.putBoolean("is_any_selected_item",true);
                            editor.apply();
                        } catch (Exception e) {
                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                        }
                        selectedCount++;selectionCounter.setText(String.valueOf(selectedCount)+" Selected");
                        selectedFlags[position]=1;adapter.notifyDataSetChanged();}
                    else
                    {
                        if(selectedCount>1)
                        {selectedCount--; selectionCounter.setText(String.valueOf(selectedCount)+" Selected"); selectedFlags[position]=0;adapter.notifyDataSetChanged();}
                        else
                        {selectedCount--;selectedFlags[position]=0;
                            toolbar.getMenu().clear();toolbar.inflateMenu(R.menu.menu_main);
                            selectionCounter.setVisibility(View.GONE);
                            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            selectionMode=false;
                            try {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                                editor.putBoolean("is_any_selected_item",false);
                                editor.apply();
                            } catch (Exception e) {
                                Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                            } selectedCount=0;adapter.notifyDataSetChanged();}
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
            // Outside selection mode, this copies the file into the saved folder once. In
            // selection mode it only toggles the cell.
            holder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode)
                    {
                        if(selectedFlags[position]!=1){
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+" Selected");
                            selectedFlags[position]=1;adapter.notifyDataSetChanged();}
                        else
                        {
                            if(selectedCount>1)
                            {selectedCount--; selectionCounter.setText(String.valueOf(selectedCount)+" Selected"); selectedFlags[position]=0;adapter.notifyDataSetChanged();}
                            else
                            {selectedCount--;selectedFlags[position]=0;
                                toolbar.getMenu().clear();toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode=false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                } selectedCount=0;adapter.notifyDataSetChanged();}
                        }
                    }
                    else
                    {
                    // savedFlags tells whether a file with the same name is already in the saved
                    // folder, so nothing is copied again.
                    if(savedFlags[position]==1){
                        Toast.makeText(getActivity(),"This Video Already Saved",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Both branches stop without marking the cell when the copy fails. Only
                        // the saveSeparate branch also sets the "its_time_to_refresh" preference
                        // flag.
                        if(saveSeparate)
                        {if(!saveToGallery(file,getActivity(),folderName)){return;} savedFlags[position]=1;
                            try {
                                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                                editor.putBoolean("its_time_to_refresh",true);
                                editor.apply();
                            } catch (Exception e) {
                                Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->its_time_to_refresh sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                            }Toast.makeText(getActivity(),"Video Saved",Toast.LENGTH_SHORT).show();adapter.notifyDataSetChanged();}
                        else
                        {if(!saveToGallery(file,getActivity(),folderName)){return;}savedFlags[position]=1;Toast.makeText(getActivity(),"Video Saved",Toast.LENGTH_SHORT).show();adapter.notifyDataSetChanged();}
                    }}
                }
            });
            // Shares the video with one app, picked by isBusinessApp, through an ACTION_SEND
            // intent carrying the file as EXTRA_STREAM.
            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode)
                    {
                        if(selectedFlags[position]!=1){
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+" Selected");
                            selectedFlags[position]=1;adapter.notifyDataSetChanged();}
                        else
                        {
                            if(selectedCount>1)
                            {selectedCount--; selectionCounter.setText(String.valueOf(selectedCount)+" Selected"); selectedFlags[position]=0;adapter.notifyDataSetChanged();}
                            else
                            {selectedCount--;selectedFlags[position]=0;
                                toolbar.getMenu().clear();toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode=false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                } selectedCount=0;adapter.notifyDataSetChanged();}
                        }
                    }
                    else
                    {
                    Uri uri;
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N)
                    {
                        uri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName()+".provider",file); // content uri for the file
                        try{
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The wildcard MIME type leaves it to the receiving app to decide how
                            // to treat the stream.
                            intent.setType("*/*");
                            // setPackage limits the intent to that one app. When it is not
                            // installed, startActivity throws ActivityNotFoundException, which the
                            // catch below turns into a toast.
                            if(!isBusinessApp)
                            { intent.setPackage("com.whatsapp"); }
                            else
                            {intent.setPackage("com.whatsapp.w4b");}
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Grants the receiving app read access to this one content URI for the
                            // lifetime of its activity.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } catch(ActivityNotFoundException e) {
                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to repost item API Version>=24 \n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                            if(!isBusinessApp)
                            { Toast.makeText(getActivity(), "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();}
                            else
                            {Toast.makeText(getActivity(), "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();}
                        }
                    }
                    else
                    {
                        // Below API 24, a plain file URI built from the absolute path is accepted.
                        uri = Uri.parse("file://"+file.getAbsolutePath());
                        try{
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("*/*");
                            if(!isBusinessApp)
                            { intent.setPackage("com.whatsapp"); }
                            else
                            {intent.setPackage("com.whatsapp.w4b");}
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(intent);
                        } catch(ActivityNotFoundException e) {
                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to repost item API Version<24 \n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                            if(!isBusinessApp)
                            { Toast.makeText(getActivity(), "WhatsApp Not Found on this Phone", Toast.LENGTH_SHORT).show();}
                            else
                            {Toast.makeText(getActivity(), "WhatsApp Business Not Found on this Phone", Toast.LENGTH_SHORT).show();}
                        }
                    }}
                }
            });
            // Outside selection mode, this deletes the file, asking first when singleDeleteConfirm
            // is set. A successful delete reloads the whole list through onResume.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectionMode)
                    {
                        if(selectedFlags[position]!=1){
                            selectionMode = true;
                            selectedCount++;
                            selectionCounter.setText(String.valueOf(selectedCount)+" Selected");
                            selectedFlags[position]=1;adapter.notifyDataSetChanged();}
                        else
                        {
                            if(selectedCount>1)
                            {selectedCount--; selectionCounter.setText(String.valueOf(selectedCount)+" Selected"); selectedFlags[position]=0;adapter.notifyDataSetChanged();}
                            else
                            {selectedCount--;selectedFlags[position]=0;
                                toolbar.getMenu().clear();toolbar.inflateMenu(R.menu.menu_main);
                                selectionCounter.setVisibility(View.GONE);
                                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                selectionMode=false;
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_any_selected_item",false);
                                    editor.apply();
                                } catch (Exception e) {
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_any_selected_item sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                } selectedCount=0;adapter.notifyDataSetChanged();}
                        }
                    }
                    else
                    {
                    // The dialog uses a custom layout. Its delete button does the work, and its
                    // checkbox can switch off future confirmations.
                    if(singleDeleteConfirm){
                    AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());
                    View view = getActivity().getLayoutInflater().inflate(R.layout.alert_delete, null);
                    Button deleteButton = (Button)view.findViewById(R.id.B_dalete_alert_delete);
                    Button cancelButton = (Button)view.findViewById(R.id.B_cancel_alert_delete);
                    TextView showText = (TextView)view.findViewById(R.id.T_message_alert_delete);
                    final CheckBox dontShow = (CheckBox)view.findViewById(R.id.CHECK_dont_show_alert_delete);
                    showText.setText("Really Want To Delete This Video Status?");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the singleDeleteDialog field, which is assigned
                            // below before the dialog is shown.
                            singleDeleteDialog.cancel();
                        }
                    });
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ticking "don't show" stores false under "is_single_delete" in
                            // "Settings" and clears the in-memory flag, so the next tap deletes
                            // without asking.
                            if(dontShow.isChecked()){
                                try {
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings",context.MODE_PRIVATE).edit();
                                    editor.putBoolean("is_single_delete",false);
                                    editor.apply();
                                    singleDeleteConfirm = false;
                                } catch (Exception e) {
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to get Temp_data->is_single_delete sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                }
                            }
                            // A file that no longer exists only closes the dialog. There is no
                            // toast and no reload.
                            if(file.exists()){
                                try {
                                    // When delete returns false, the dialog closes and the list is
                                    // left as it was.
                                    if(!file.delete()){singleDeleteDialog.cancel();return;}
                                }
                                catch (Exception e)
                                {
                                    Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to delete video\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                                }
                                // Removes the entry from the list shared with the fragment.
                                // onResume then clears and reloads all lists from disk anyway.
                                paths.remove(position);
                                // Saves the scroll position so the reload started by onResume
                                // returns to the same place in the grid.
                                savedRecyclerState = new Bundle();
                                Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                                savedRecyclerState.putParcelable(recyclerStateKey, listState);
                                Toast.makeText(getActivity(),"Video Deleted",Toast.LENGTH_SHORT).show(); onResume();
                            }
                            singleDeleteDialog.cancel();
                        }
                    });
                    dialogbuilder.setView(view);
                    dialogbuilder.setCancelable(true);
                    singleDeleteDialog = dialogbuilder.create();
                        // Hiding the title and making the window transparent lets the custom
                        // layout's own shape show. A failure here only affects the look, so it is
                        // logged and the dialog still opens.
                        try {
                            singleDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            singleDeleteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to set backgroud transparent\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                        }singleDeleteDialog.show();
                }
                    else
                    {
                        // Without confirmation, the delete runs at once. The steps and the reload
                        // are the same as in the dialog's delete button.
                        if(file.exists()){
                            try {
                                if(!file.delete()){return;}
                            }
                            catch (Exception e)
                            {
                                Log.v("Errors","Fragment_videos->MycustomAdapter_videos->onBindViewHolder\ntry to delete video\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
                            }
                            paths.remove(position);
                            savedRecyclerState = new Bundle();
                            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                            savedRecyclerState.putParcelable(recyclerStateKey, listState);
                            Toast.makeText(getActivity(),"Video Deleted",Toast.LENGTH_SHORT).show(); onResume();
                        }
                    }}
                }
            });
        }
    }

    /**
     * Copies one file into external storage root + selectedPath, keeping the file name, and then
     * asks the media scanner to index the copy so galleries list it. selectedPath must start and
     * end with "/", for example "/Statuses/".
     * Returns false, after logging the error, when the copy failed.
     */
    public static boolean saveToGallery(File file, Context context,String selectedPath) {
        // Example: a source ".../.Statuses/abc.mp4" with selectedPath "/Statuses/" gives dest
        // "<storage root>/Statuses/abc.mp4". Any file already at dest is overwritten.
        try {
            String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+selectedPath;
            File dest = new File(saveDir+file.getName());
            copyFile(file,dest);
            // From KitKat, the scanner is asked directly for the new path. Older versions get an
            // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast for a file URI of the same path.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(context,new String[] { saveDir+file.getName() }, null,null);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File f = new File(saveDir+file.getName());
                Uri contentUri = Uri.fromFile(f);
                intent.setData(contentUri);
                context.sendBroadcast(intent);
            }
            return true;
        }
        catch (Exception e)
        {Log.v("Errors","Fragment_videos->transfer\ntry to tranfer image\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());}
        return false;
    }

    /**
     * Copies src over dst byte for byte, creating missing parent folders first. Opening dst with
     * FileOutputStream truncates any old content before the transfer.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // Errors raised while opening or copying are logged here and thrown on to the caller.
        try {
            // The inner finally closes both channels whether the transfer succeeded or threw,
            // before the outer catch logs the error.
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            }
        } catch (Exception e) {
            Log.v("Errors","Fragment_videos->copuFile\ntry to copyfile image\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
            // Every failure is wrapped in an IOException, so saveToGallery's catch sees it and
            // returns false.
            throw new IOException(e);
        }
    }//end copyfile method

    /**
     * Marks every cell as selected and sets the count to the list size. With 5 videos the toast
     * reads "5 Item Selected" and the counter "5 Selected".
     */
    private void selectAll() {
        int size = videoPaths.size();int selected=0;
        for(int i=0;i<size;i++){selectedFlags[i]=1;selected++;}
        Toast.makeText(getActivity(),selected+" Item Selected",Toast.LENGTH_SHORT).show();
        selectedCount=selected ; selectionCounter.setText(String.valueOf(selectedCount)+" Selected");
        adapter.notifyDataSetChanged();
    }

    /**
     * execute returns at once, so the toolbar reset below runs while the task is still saving in
     * the background. MediaTask sets its own total for code 2.
     */
    private void saveAllVideos() {
        new MediaTask("Saving...").execute(2);
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
            editor.putBoolean("its_time_to_refresh",true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectionMode=false;
        selectedCount=0;
    }

    /**
     * selectedCount is passed to the task before it is reset to 0 below, because the task needs it
     * as the progress total.
     */
    private void saveSelectedVideos() {
        new MediaTask("Saving...",selectedCount).execute(1);
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit();
            editor.putBoolean("its_time_to_refresh",true);
            editor.putBoolean("is_any_selected_item",false);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectionMode=false;
        selectedCount=0;
    }

    /**
     * The preference flag is written without a try block, unlike the two save methods. The
     * selection flags themselves are cleared by the task as it walks them.
     */
    private void deleteSelectedVideos() {
        new MediaTask("Deleting..",selectedCount).execute(3);
        getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE).edit().putBoolean("is_any_selected_item",false).apply();
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_main);
        selectionCounter.setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        selectionMode=false;
        selectedCount=0;
    }

    @Override
    public void onResume() {
        // The "is_business_activate" flag is read from "Temp_data", not from "Settings". A failure
        // keeps the previous value of isBusinessApp.
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Temp_data",Context.MODE_PRIVATE);
            isBusinessApp = sharedPreferences.getBoolean("is_business_activate",false);
        } catch (Exception e) {
            Log.v("Errors","Fragment_videos->OnResume\ntry to get Settings->is_business_activate sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Settings",Context.MODE_PRIVATE);
            showDeleteButton = sharedPreferences.getBoolean("Delete_button",true);
            saveSeparate=sharedPreferences.getBoolean("save_separate",true);
            singleDeleteConfirm = sharedPreferences.getBoolean("is_single_delete",true);
            selectedDeleteConfirm = sharedPreferences.getBoolean("is_selected_delete",true);
            saveAllConfirm = sharedPreferences.getBoolean("is_save_all",true);
        } catch (Exception e) {
            Log.v("Errors","Fragment_videos->OnResume\ntry to get Settings->Delete_button,save_separate,is_single_delete,is_selected_delete sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }
        // rootView comes from onCreateView, while the toolbar and the selection counter belong to
        // the host activity's layout. Each is looked up again on every resume.
        recyclerView = (RecyclerView)rootView.findViewById(R.id.RV_whatsapp_status_videos_fregment_videos);
        setHasOptionsMenu(true);
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar_main);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        selectionCounter = (TextView)getActivity().findViewById(R.id.T_counter_selection_main);
        noVideoLayout = (LinearLayout)rootView.findViewById(R.id.LL_no_video_fragment_videos);
        recyclerView.setHasFixedSize(true);
        // All lists and selection state are cleared before reloading. Without this, each onResume
        // would append duplicate entries, because loadVideos and loadSavedVideos only ever add.
        // While a MediaTask runs, the lists stay as they are; the task reloads them when it ends.
        if(!taskRunning){
        videoPaths.clear();newStatusFlags.clear();savedPaths.clear();selectionMode=false;selectedCount=0;
        // loadSavedVideos must run first, because it sets folderName and savedPaths, and
        // loadVideos compares against both.
        loadSavedVideos(); loadVideos();
        }
        // An empty list swaps the grid for the "no video" layout, and no adapter is built.
        if(videoPaths.size() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            noVideoLayout.setVisibility(View.VISIBLE);
        }
        else
        {

            noVideoLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every resume, over the refilled lists and the freshly
                // sized flag arrays.
                adapter = new VideoAdapter(getActivity(), videoPaths, newStatusFlags);
                recyclerView.setAdapter(adapter);
                // Portrait uses 2 columns, landscape 4, and any other orientation value falls back
                // to 2.
                int orientation =getActivity().getResources().getConfiguration().orientation;
                if(orientation== Configuration.ORIENTATION_PORTRAIT)
                {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(manager);
                }
                else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
                    recyclerView.setLayoutManager(manager);
                }
                else
                {
                    GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(manager);
                }
                // Restores the scroll position saved by onPause or before a reload. Because the
                // field is static, a position saved by an earlier instance is used too.
                if(savedRecyclerState!=null)
                {
                    Parcelable listState = savedRecyclerState.getParcelable(recyclerStateKey);
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen ends selection mode, so the main menu is restored. The selection
        // flags are reallocated by the next onResume reload.
        if (selectionMode) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.menu_main);
            selectionCounter.setVisibility(View.GONE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            selectionMode = false;
            try {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("Temp_data",getActivity().MODE_PRIVATE).edit();
                editor.putBoolean("is_any_selected_item",false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }selectedCount=0;
        }
        // The scroll state is saved only while the grid is showing. When the empty layout is up
        // there may be no layout manager to ask.
        if(recyclerView.getVisibility()==View.VISIBLE)
        {
            savedRecyclerState = new Bundle();
            Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
            savedRecyclerState.putParcelable(recyclerStateKey, listState);
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.fregment_videos,container,false);
        return rootView;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_save_all_main:
                // With no videos, nothing is saved and a toast says so. Otherwise the confirmation
                // dialog is shown when saveAllConfirm is set, and the save starts at once when it
                // is not.
                if(videoPaths.size()>0)
                {                    savedRecyclerState = new Bundle();
                    android.os.Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                    savedRecyclerState.putParcelable(recyclerStateKey, listState);
                    if(saveAllConfirm)
                    {showSaveAllDialog();}
                    else
                    {saveAllVideos();}}
                else
                {
                    Toast.makeText(getActivity(),"There Is No Status To Save",Toast.LENGTH_SHORT).show();
                }
                break;
            // Saving the selected items never asks for confirmation, in both menu variants.
            case R.id.menu_save_selected_item_with_delete_main: {
                savedRecyclerState = new Bundle();
                android.os.Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                savedRecyclerState.putParcelable(recyclerStateKey, listState);
                    saveSelectedVideos(); break;}
            case R.id.menu_delete_selected_item_with_delete_main: {
                savedRecyclerState = new Bundle();
                android.os.Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
                savedRecyclerState.putParcelable(recyclerStateKey, listState);
                // Deleting the selected items asks first when selectedDeleteConfirm is set.
                if(selectedDeleteConfirm){
                    showDeleteSelectedDialog();
                }
                else
                {
                    deleteSelectedVideos();
                } break;}
            case R.id.menu_select_all_selected_item_with_delete_main:
                selectAll();break;
            case R.id.menu_save_selected_item_without_delete_main:
                savedRecyclerState = new Bundle();
                android.os.Parcelable listState1 = recyclerView.getLayoutManager().onSaveInstanceState();
                savedRecyclerState.putParcelable(recyclerStateKey, listState1);
                saveSelectedVideos();break;
            case R.id.menu_select_all_selected_item_without_delete_main:
                selectAll();break;
            default:
                handled= super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    public void loadVideos()
    {
        // With no stored sync time, the default is the current time. No existing file is then
        // newer than it, and none is flagged new.
        Long lastSync=0L;
        try{
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences("FileObserver",Context.MODE_PRIVATE);
            lastSync = sharedPreferences.getLong("new_status_last_sync", System.currentTimeMillis());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            String path;
            // isBusinessApp picks which app's hidden status folder under the storage root is
            // scanned.
            if(!isBusinessApp){
                path = "/WhatsApp/Media/.Statuses/";}
            else{path = "/WhatsApp Business/Media/.Statuses/";}
            Date lastSyncDate = new Date(lastSync);
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
            File[] listFile = folder.listFiles();
            // Newest first, by last-modified time. listFiles returns null when the folder is
            // missing or unreadable, and then no paths are added.
            if (listFile != null && listFile.length >= 1) {
                Arrays.sort(listFile, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);}
            if (listFile != null) {
                for (File file : listFile) {
                    // Keeps names ending in ".mp4", ".avi", ".mkv" or ".gif". endsWith is
                    // case-sensitive, so a name ending in ".MP4" is skipped.
                    if (file.getName().endsWith(".mp4")||file.getName().endsWith(".avi")||file.getName().endsWith(".mkv")||file.getName().endsWith(".gif"))
                    { videoPaths.add(file.getAbsolutePath());
                        Date modifiedDate = new Date(file.lastModified());
                        // A file counts as new only when it was modified strictly after the stored
                        // sync time. One flag is added per kept path, so the two lists stay in
                        // step.
                        if(modifiedDate.compareTo(lastSyncDate)>0)
                        {newStatusFlags.add(true);}
                        else
                        {newStatusFlags.add(false);}
                    }
                }
            }
            // New arrays start as all zeros. That clears every selection and saved mark before the
            // saved check below sets them again.
            selectedFlags = new int[videoPaths.size()];
            savedFlags = new int[videoPaths.size()];
            for(int i=0;i<videoPaths.size();i++)
            {
                // The file name is the text after "Statuses/". For example,
                // ".../.Statuses/abc.mp4" splits into two parts, and part 1 is "abc.mp4".
                String[] statusParts = videoPaths.get(i).split("Statuses/");
                String statusName = statusParts[1];
                // Each status name is compared with every saved name, so the cost grows as
                // statuses times saved files. A match on the name alone marks the status as saved.
                for(int j=0;j<savedPaths.size();j++)
                {
                    // split takes folderName as a regular expression. With "/Statuses/",
                    // "<root>/Statuses/abc.mp4" gives "abc.mp4" as part 1.
                    String[] savedParts = savedPaths.get(j).split(folderName);
                    String savedName= savedParts[1];
                    if(statusName.equals(savedName))
                    {savedFlags[i]=1;}
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole load. Paths added before it stay in the lists.
            Log.v("Errors","Fragment_videos->load_videos\ntry to get all videos from path\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }
    }
    /**
     * Shows a confirmation dialog with a custom layout for saving every video. Its save button
     * runs saveAllVideos, and its checkbox can turn the question off for good.
     */
    public void showSaveAllDialog()
    {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_save_all, null);
        Button saveButton = (Button)view.findViewById(R.id.B_save_all_alert_save_all);
        Button cancelButton = (Button)view.findViewById(R.id.B_cancel_alert_save_all);
        TextView showText = (TextView)view.findViewById(R.id.T_message_alert_save_all);
        final CheckBox dontShow = (CheckBox)view.findViewById(R.id.CHECK_dont_show_alert_save_all);
        showText.setText("Really Want To Save All Video Statuses?");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAllDialog.cancel();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking "don't show" stores false under "is_save_all" in "Settings" and clears
                // saveAllConfirm. The next save-all then skips this dialog.
                if(dontShow.isChecked()){
                    try {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings",Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_save_all",false);
                        editor.apply();
                        saveAllConfirm = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The save starts before the dialog closes. The task opens its own progress dialog
                // in onPreExecute.
                saveAllVideos();
                saveAllDialog.cancel();
            }
        });
        dialogbuilder.setView(view);
        dialogbuilder.setCancelable(true);
        // Assigned before show, so the button listeners above can reach it through the field.
        saveAllDialog = dialogbuilder.create();
        try {
            saveAllDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            saveAllDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        saveAllDialog.show();
    }

    /**
     * Same pattern as showSaveAllDialog, for deleting the selected videos. It reuses the
     * single-delete layout with its own message.
     */
    public void showDeleteSelectedDialog()
    {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_delete, null);
        Button deleteButton = (Button)view.findViewById(R.id.B_dalete_alert_delete);
        Button cancelButton = (Button)view.findViewById(R.id.B_cancel_alert_delete);
        TextView showText = (TextView)view.findViewById(R.id.T_message_alert_delete);
        final CheckBox dontShow = (CheckBox)view.findViewById(R.id.CHECK_dont_show_alert_delete);
        showText.setText("Really Want To Delete Selected Video Statuses?");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.cancel();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking "don't show" stores false under "is_selected_delete" and clears
                // selectedDeleteConfirm.
                if(dontShow.isChecked()){
                    try {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("Settings",Context.MODE_PRIVATE).edit();
                        editor.putBoolean("is_selected_delete",false);
                        editor.apply();
                        selectedDeleteConfirm = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                deleteSelectedVideos();
                deleteDialog.cancel();
            }
        });
        dialogbuilder.setView(view);
        dialogbuilder.setCancelable(true);
        deleteDialog = dialogbuilder.create();
        try {
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        deleteDialog.show();
    }

    /**
     * Runs a batch over all cells on a worker thread. Code 1 saves the selected cells, 2 saves all
     * of them, 3 deletes the selected ones, and the code comes back as the result. onPreExecute,
     * onProgressUpdate and onPostExecute run on the main thread.
     */
    private class MediaTask extends  AsyncTask<Integer,Integer,Integer>{
        private String title = "";
        /**
         * cancelled is set from the dialog's cancel text. The loops check it once per item, so the
         * file in progress still finishes first. done counts the items reported so far.
         */
        int total = 0;boolean cancelled=false;
        int done = 0;
        // Set when a copy fails, so no success toast is shown for the batch.
        boolean failed = false;
        AlertDialog progressDialog;
        ProgressBar progressBar;
        TextView countText,percentText;

        /**
         * Used for save-all, where doInBackground sets total itself from the list size.
         */
        MediaTask(String taskTitle)
        {
            title = taskTitle;
        }
        /**
         * total is the number of selected items and becomes the denominator of the progress
         * display.
         */
        MediaTask(String taskTitle,int selectedCount)
        {
            title = taskTitle; total=selectedCount;
        }
        @Override
        protected Integer doInBackground(Integer... params) {
            int selectedCode = params[0];
            if(selectedCode==1)
            {
                int size = videoPaths.size();
                for(int i=0;i<size && !cancelled;i++)
                {
                    // Progress is reported only for selected cells. With 3 selected, the display
                    // goes 1/3, 2/3, 3/3.
                    if(selectedFlags[i]==1){publishProgress(++done);}
                    // Only selected cells not yet saved are copied. A failed copy leaves
                    // savedFlags at 0 and sets failed, and the loop goes on.
                    if(savedFlags[i]==0&&selectedFlags[i]==1)
                    {if(saveToGallery(new File(videoPaths.get(i)),getActivity(),folderName)){savedFlags[i]=1;}else{failed=true;}
                        selectedFlags[i]=0;}
                    // Also clears the selection of cells that were already saved and so skipped.
                    if(selectedFlags[i]==1){selectedFlags[i]=0;}
                }
                return 1;
            }
            else if(selectedCode==2)
            {
                int size = videoPaths.size();
                // Example: with 4 videos, total is 5. Progress then reads 1/5 through 4/5, which
                // is 20% up to 80%.
                total = size+1;
                for(int i=0;i<size && !cancelled;i++)
                {
                    // Every cell is reported, including those already saved and skipped below.
                    publishProgress(i+1);
                    if(savedFlags[i]==0)
                    {if(saveToGallery(new File(videoPaths.get(i)),getActivity(),folderName)){savedFlags[i]=1;}else{failed=true;}
                        selectedFlags[i]=0;}
                    if(selectedFlags[i]==1){selectedFlags[i]=0;}
                }
                return 2;
            }
            else if(selectedCode==3)
            {
                int size = videoPaths.size();
                for(int i=0;i<size && !cancelled;i++)
                {
                    if(selectedFlags[i]==1){publishProgress(++done);}
                    // The result of delete is ignored, and the lists are left as they are. The
                    // onResume reload in onPostExecute rebuilds them from what is left on disk.
                    if(selectedFlags[i]==1)
                    {
                        File file = new File(videoPaths.get(i));
                        if(file.exists())
                        {
                            try {
                                file.delete();
                            }
                            catch (Exception e)
                            {
                               e.printStackTrace();
                            }
                        }
                    }
                    if(selectedFlags[i]==1){selectedFlags[i]=0;}
                }
                return 3;
            }
            else
            {
                // Any other code does nothing and returns 0, which onPostExecute matches in none
                // of its branches.
                return 0;
            }
        }
        @Override
        protected void onPreExecute() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialog_view= getLayoutInflater().inflate(R.layout.alert_task,null);
            TextView taskTitle = (TextView)dialog_view.findViewById(R.id.T_title_task);
            progressBar = (ProgressBar)dialog_view.findViewById(R.id.P_progress_task);
            countText = (TextView)dialog_view.findViewById(R.id.T_count_task);
            // setProgress clamps to this maximum, so a computed 100% shows as a full bar.
            percentText = (TextView)dialog_view.findViewById(R.id.T_percentage_task);;            progressBar.setMax(99);
            taskTitle.setText(title);
            TextView cancel = (TextView)dialog_view.findViewById(R.id.T_cancel_task);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelled = true;
                }
            });
            builder.setView(dialog_view);
            builder.setCancelable(false);
            progressDialog = builder.create();
            try {
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            progressDialog.show();
            // Set on the main thread before doInBackground starts, so an onResume during the task
            // skips the reload.
            taskRunning = true;
            super.onPreExecute();
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            // Integer percent of total, truncated. For example, 1 of 3 gives 33 and 2 of 3 gives
            // 66. total must be above 0 for this to be a real ratio.
            int progress = (int)(((float)values[0]/total)*100);
            progressBar.setProgress(progress);
            percentText.setText(progress+"%");
            countText.setText(values[0]+"/"+total);
        }
        @Override
        protected void onPostExecute(Integer result) {
            // Cleared first, so that the onResume calls below reload the lists.
            taskRunning = false;
            if(result==1)
            {
                if(progressDialog!=null)
                    progressDialog.cancel();
                // When any copy failed, no success toast is shown.
                if(!failed){Toast.makeText(getActivity(),"Saved",Toast.LENGTH_SHORT).show();}
                // With saveSeparate set, the lists are reloaded from disk through onResume.
                // Otherwise only the cells are redrawn to show the new saved icons.
                if(saveSeparate){onResume();}else{adapter.notifyDataSetChanged();}
            }
            if(result==2)
            {
                if(progressDialog!=null)
                    progressDialog.cancel();
                // A cancelled save-all reports "Saved", and a full run reports "Saved All". Both
                // only when no copy failed.
                if(cancelled)
                {
                    if(!failed){Toast.makeText(getActivity(),"Saved",Toast.LENGTH_SHORT).show();}
                }
                else
                {if(!failed){Toast.makeText(getActivity(),"Saved All",Toast.LENGTH_SHORT).show();}}
                if(saveSeparate){onResume();}else{adapter.notifyDataSetChanged();}
            }
            else if(result==3)
            {
                if(progressDialog!=null)
                    progressDialog.cancel();
                Toast.makeText(getActivity(),"Deleted",Toast.LENGTH_SHORT).show();
                // Always reloads after deleting, so the removed files leave the grid and the flag
                // arrays shrink to match.
                onResume();
            }
        }
    }
    /**
     * Reads the saved-folder path from "Settings" and sets folderName from it. Then it collects
     * the video files found there into savedPaths, newest first.
     */
    public void loadSavedVideos()
    {
        String path = null;
        try{
            SharedPreferences sharedPreferences=getActivity().getSharedPreferences("Settings",Context.MODE_PRIVATE);
            // Without a stored path, the default is used. A failed preference read leaves path
            // null, and the next block then fails and is logged.
            path = sharedPreferences.getString("path","/storage/emulated/0/Statuses");
        }
        catch (Exception e)
        {
            Log.v("Errors","Fragment_videos->load_video_from_saved_folder\ntry to get Settings->path sharedpreferences\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }
        try
        {
            // Takes the part after the storage root. For example, "/storage/emulated/0/Statuses"
            // split on "/storage/emulated/0" gives "/Statuses", so folderName becomes
            // "/Statuses/".
            String[] parts = path.split(Environment.getExternalStorageDirectory().getAbsolutePath());
            folderName = parts[1]+"/";
            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+folderName);
            File[] listFile = folder.listFiles();
            if(listFile != null && listFile.length >=1)
            {
                Arrays.sort(listFile, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            if(listFile != null)
            {
                for(File file:listFile)
                {
                    // Uses the same extension filter as loadVideos, so the saved check only ever
                    // compares video names with video names.
                    if(file.getName().endsWith(".mp4")||file.getName().endsWith(".avi")||file.getName().endsWith(".mkv")||file.getName().endsWith(".gif"))
                    {savedPaths.add(file.getAbsolutePath());}
                }
            }
        }
        catch (Exception e)
        {
            // On failure, savedPaths keeps whatever was added so far, and folderName keeps its
            // previous value.
            Log.v("Errors","Fragment_videos->load_video_from_saved_folder\ntry to get all videos from path\n----Message---->"+e.getMessage()+"\n----Cause---->"+e.getCause());
        }

    }
}
