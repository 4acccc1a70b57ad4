/*
 * Lists videos in a RecyclerView with thumbnail, title, size and duration, and gives each row an
 * overflow menu to delete the video, play it in a floating window or rename it. Thumbnails are
 * made by an AsyncTask and cached on the VideoModel, and search replaces displayList with the
 * titles from allVideos that match. The menu actions in MenuItemListener and showRenameDialog act
 * on displayList at selectedPosition, then edit the lists and notify the RecyclerView. Deleting
 * and renaming go through the external MediaStore tables, matching the file by its _data path, and
 * renaming also renames the file on disk.
 */
package app.folders;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import f.a.a.database.RecentFilesDb;
import f.a.a.database.VideoUtils;
import f.a.a.model.VideoModel;

import c.e.b.c.e0.OverlayPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.renmelix.allformat.Devine_VideosList;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.devine_service.BackgroundPlay;
import org.renmelix.allformat.videoplayer.devine_service.playBack;

/**
 * Adapter for the video list. displayList is what is shown and what every position refers to;
 * allVideos is the list every filter query searches.
 */
public class VideoListAdapter extends RecyclerView.Adapter implements Filterable {

    public Context context;
    public VideoListAdapter.ActionListener listener;

    /**
     * It is the list object given to the constructor, so a video deleted here also leaves the
     * caller's list.
     */
    public ArrayList<VideoModel> allVideos = new ArrayList<>();
    public ArrayList<VideoModel> filteredVideos = new ArrayList<>();
    public ArrayList<VideoModel> displayList = new ArrayList<>();

    /**
     * Chooses what delete does: true removes the entry through RecentFilesDb, false deletes the
     * media store row of the file.
     */
    public Boolean isSheetMode = false;

    public RecentFilesDb dataHelper;
    /**
     * Index into displayList that the delete, float and rename actions read; it starts at 0.
     */
    public int selectedPosition = 0;
    /**
     * Private preferences file "share"; its floatWin flag gates the float action.
     */
    public SharedPreferences prefs;

    public VideoListAdapter(Context context, Boolean isSheetMode, ArrayList<VideoModel> videos, VideoListAdapter.ActionListener listener) {
        this.context = context;
        this.displayList = videos;
        this.allVideos = videos;
        this.listener = listener;
        this.isSheetMode = isSheetMode;
        this.dataHelper = new RecentFilesDb(context);
        prefs = context.getSharedPreferences("share", Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoListAdapter.VideoViewHolder videoViewHolder = (VideoListAdapter.VideoViewHolder) holder;
        VideoModel videoModel = displayList.get(position);

        // Cleared and tagged before the thumbnail check, so a late ThumbnailTask for the row's
        // previous video finds a different tag and draws nothing.
        videoViewHolder.thumbnailView.setImageBitmap(null);
        videoViewHolder.thumbnailView.setTag(videoModel);

        if (videoModel.thumbnail != null) {
            videoViewHolder.thumbnailView.setImageBitmap(videoModel.thumbnail);
        } else {
            new VideoListAdapter.ThumbnailTask().execute(new VideoListAdapter.ThumbnailParams(videoModel, videoViewHolder.thumbnailView));
        }

        videoViewHolder.titleView.setText(videoModel.title);
        videoViewHolder.sizeView.setText(videoModel.size);
        videoViewHolder.durationView.setText(videoModel.duration);



        // A fresh menu listener on each bind captures this position, so rows after a deleted one
        // must be rebound before their menus point at the right index.
        videoViewHolder.overflowButton.setOnClickListener(new FolderMenuListener(this, videoViewHolder, position));


    }




    public interface ActionListener {

    }

    /**
     * Told after each search query is handed to the filter.
     */
    public interface FilterListener {
        void onFilterApplied();
    }

    /**
     * A no-op default lets this listener be called without a null check until another one is
     * assigned.
     */
    public FilterListener filterListener = () -> {
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.play_videos_list_item, parent, false);

        return new VideoListAdapter.VideoViewHolder(rootView);


    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout coverLayout;
        public ImageView thumbnailView;
        public TextView titleView, sizeView, durationView;
        public ImageView overflowButton;

        public VideoViewHolder(View view) {
            super(view);

            coverLayout = view.findViewById(R.id.vli_cover_layout);

            thumbnailView = view.findViewById(R.id.vli_video_iv);

            titleView = view.findViewById(R.id.vli_video_title_tv);

            sizeView = view.findViewById(R.id.vli_video_size_tv);

            durationView = view.findViewById(R.id.vli_video_duration_tv);

            overflowButton = view.findViewById(R.id.overflow);



            // Colours are fixed here, a black title and grey size and duration on white, whatever
            // the app theme.
            titleView.setTextColor(Color.parseColor("#000000"));
            durationView.setTextColor(Color.parseColor("#ADADAD"));
            sizeView.setTextColor(Color.parseColor("#ADADAD"));

            coverLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            overflowButton.setImageResource(R.drawable.ic_dots);

            // The tap casts listener to Devine_VideosList.VideoClickListenerImpl, so any other
            // ActionListener implementation throws ClassCastException here; the position indexes
            // the displayList of the moment of the tap.
            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Devine_VideosList.VideoClickListenerImpl) listener).
                            onItemSelected(getAdapterPosition(), displayList);
                }
            });
        }


    }


    public class ThumbnailParams {
        public VideoModel video;
        public ImageView thumbnailView;

        public ThumbnailParams(VideoModel video, ImageView thumbnailView) {
            this.video = video;
            this.thumbnailView = thumbnailView;
        }
    }


    public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
        public MenuItemListener() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Delete and rename report the click as handled by returning true; the float action
            // returns false even when it starts playback.
            switch (menuItem.getItemId()) {
                case R.id.action_delete:

                    // If selectedPosition is past the end of displayList, get throws
                    // IndexOutOfBoundsException here, before either mode is chosen.
                    @SuppressLint("WrongConstant") final VideoModel video = VideoListAdapter.this.displayList.get(VideoListAdapter.this.selectedPosition);

                    if (VideoListAdapter.this.isSheetMode) {
                        if (displayList != null && displayList.size() > 0) {
                            // ActionCallback shows the outcome of this call as a toast.
                            dataHelper.removePendingVideo(video, new ActionCallback());
                        }
                    } else {


                        Context context = VideoListAdapter.this.context;
                        File file = new File(video.path);
                        String[] strArr = new String[]{file.getAbsolutePath()};
                        ContentResolver contentResolver = context.getContentResolver();
                        Uri contentUri = MediaStore.Files.getContentUri("external");
                        // Deletes rows of the external Files table whose _data column equals the
                        // absolute path, and tries once more if the file still exists afterwards.
                        contentResolver.delete(contentUri, "_data=?", strArr);
                        if (file.exists()) {
                            contentResolver.delete(contentUri, "_data=?", strArr);
                        }
                        file.exists();

                    }

                    // The row is dropped in both modes whatever the outcome, from the shown list
                    // and from allVideos, so clearing a search does not bring it back.
                    VideoListAdapter.this.displayList.remove(VideoListAdapter.this.selectedPosition);
                    // With no search active, displayList and allVideos are one list, so this
                    // second removal finds nothing left to remove.
                    VideoListAdapter.this.allVideos.remove(video);

                    VideoListAdapter.this.notifyItemRangeRemoved(VideoListAdapter.this.selectedPosition, 1);
                    // Rows from the removed index onward are rebound, so each row's menu listener
                    // captures its new position.
                    VideoListAdapter.this.notifyItemRangeChanged(VideoListAdapter.this.selectedPosition, VideoListAdapter.this.getItemCount());


                    break;
                case R.id.action_float:
                    VideoListAdapter.this.displayList.get(VideoListAdapter.this.selectedPosition);
                    // The float window needs floatWin set in the "share" preferences; otherwise
                    // only a toast appears.
                    if (!prefs.getBoolean("floatWin", false)) {
                        Toast.makeText(context, "Please Enable the Float window from Setting.", Toast.LENGTH_LONG).show();
                    } else {

                        if (OverlayPermission.canDrawOverlays(context)) {
                            // A running BackgroundPlay service is stopped before playBack is used.
                            if (isServiceRunning(BackgroundPlay.class, context)) {
                                context.stopService(new Intent(context, BackgroundPlay.class));
                            }

                            playBack playback = new playBack(VideoListAdapter.this.context);
                            Intent serviceIntent = new Intent(VideoListAdapter.this.context, playBack.class);
                            // VideoUtils.pendingVideos is set to displayList in both branches, so
                            // it holds the filtered list while a search is active; a fresh start
                            // passes the index in "pos" with "seek" false.
                            if (isServiceRunning(playBack.class, VideoListAdapter.this.context)) {

                                playback.playAt(selectedPosition, displayList);
                                VideoUtils.pendingVideos = displayList;

                            } else {
                                serviceIntent.putExtra("pos", selectedPosition);
                                VideoUtils.pendingVideos = displayList;
                                serviceIntent.putExtra("seek", false);
                                // From Android 8 a service started this way must go through
                                // startForegroundService and then call startForeground soon after.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    VideoListAdapter.this.context.startForegroundService(serviceIntent);
                                } else {
                                    VideoListAdapter.this.context.startService(serviceIntent);
                                }

                            }

                        } else {
                            // Without overlay permission nothing plays; requestPermission is
                            // called instead.
                            OverlayPermission.requestPermission(context);
                        }
                    }

                    return false;
                case R.id.menu_rename:
                    showRenameDialog();
                    return true;
                default:
                    return false;
            }
            return true;
        }
    }

    public void showRenameDialog() {
        final Dialog dialog = new Dialog(context);
        // The dialog reuses the download-URL layout, with its edit field and button relabelled for
        // renaming.
        dialog.setContentView(R.layout.devine_activity_downurl);
        dialog.setTitle("Rename Video");



        final EditText titleEditText = dialog.findViewById(R.id.urlEdt);
        titleEditText.setHint("Enter Video Title . .");

        Button renameButton = dialog.findViewById(R.id.downBtn);
        renameButton.setText("Rename");


        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty field is refused; a title made of spaces is accepted.
                if (titleEditText.getText().toString().equals("")) {
                    titleEditText.setError("Please Enter Title");

                } else {
                    final VideoModel video = VideoListAdapter.this.displayList.get(VideoListAdapter.this.selectedPosition);

                    String originalPath = video.path;


                    // The extension keeps its dot and starts at the last dot of the file name; a
                    // name with no dot has none. For example, "/sd/Movies/clip.mp4" renamed to
                    // "holiday" gives "holiday.mp4". A path with no dot at all throws
                    // StringIndexOutOfBoundsException at fileExtension below.
                    String ext = originalPath.lastIndexOf(".") > originalPath.lastIndexOf("/") ? originalPath.substring(originalPath.lastIndexOf("."), video.path.length()) : "";

                    Log.e("substring",ext);

                    // newTitle is the typed name plus the old extension, and it becomes the file
                    // name, the display name and the title.
                    String newTitle = titleEditText.getText().toString() + ext;

                    // The new path keeps the old folder, e.g. "/sd/Movies/holiday.mp4" for the
                    // example above.
                    String path = video.path.substring(0, video.path.lastIndexOf("/"))
                            .concat("/").concat(newTitle);

                    // Another file of that name would be replaced, so the name is refused. A change
                    // of case alone names the same file on case-insensitive storage.
                    if (new File(path).exists() && !path.equalsIgnoreCase(video.path)) {
                        titleEditText.setError("A Video With This Title Already Exists");
                        return;
                    }

                    Context context = VideoListAdapter.this.context;
                    File file = new File(video.path);



                    String fileExtension = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("."), file.getAbsolutePath().length());

                    String filepath = file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf("/"));

                    String foldername = filepath.substring(filepath.lastIndexOf("/"),filepath.length());

                    // nameWithSlash keeps its leading slash, for example "/clip.mp4"; new File(filepath,
                    // nameWithSlash) still resolves to the original file.
                    String nameWithSlash = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/"),file.getAbsolutePath().length());

                    String[] previousFilePath = {file.getAbsolutePath()};
                    // The media store row, selected by the old absolute path, is updated before
                    // the file is renamed; the rollback below relies on this order.
                    ContentValues values1 = new ContentValues(1);
                    values1.put("title", newTitle);
                    values1.put("_data", filepath + "/" +newTitle);
                    values1.put("_display_name", newTitle);

                    ContentResolver resolver1 = context.getContentResolver();
                    Uri tableUri1 = MediaStore.Video.Media.getContentUri("external");
                    resolver1.update(tableUri1, values1, "_data=?", previousFilePath);



                    File from = new File(filepath,nameWithSlash);

                    File to = new File(filepath, newTitle);
                    // The disk refused the rename: the media store row gets its old values back,
                    // and the list and the dialog stay as they were.
                    if (!from.renameTo(to)) {
                        values1.put("title", video.title);
                        values1.put("_data", file.getAbsolutePath());
                        values1.put("_display_name", file.getName());
                        // The rollback selects by the new path, as the row's _data already holds
                        // it after the update above.
                        resolver1.update(tableUri1, values1, "_data=?", new String[]{filepath + "/" + newTitle});
                        titleEditText.setError("Could Not Rename The Video");
                        return;
                    }




                    // After a successful rename the old path normally no longer exists, so this
                    // repeat update runs only if a file still sits there.
                    if (file.exists()) {
                        context.getContentResolver().update(
                                MediaStore.Video.Media.getContentUri("external"),
                                values1,
                                "_data=?",
                                previousFilePath);
                    }

                    file.exists();





                    // The same VideoModel object is taken out and put back at its index once its
                    // title and path change; allVideos holds that same object, so the new name
                    // also survives clearing a search.
                    VideoListAdapter.this.displayList.remove(VideoListAdapter.this.selectedPosition);

                    video.title = newTitle;
                    video.path = path;
                    VideoListAdapter.this.displayList.add(VideoListAdapter.this.selectedPosition, video);
                    // Every row is rebound, which redraws the renamed title.
                    notifyDataSetChanged();

                    dialog.dismiss();

                }
            }
        });

        dialog.show();

    }

    public class ActionCallback implements RecentFilesDb.ResultCallback {

        public ActionCallback() {
        }

        @Override
        public void onSuccess(String message) {
            // The message from RecentFilesDb is not shown here, while onFailure shows its error
            // text.
            Toast.makeText(context, "This Data Removed.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String error) {

            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    public class ThumbnailTask extends AsyncTask<VideoListAdapter.ThumbnailParams, Void, VideoListAdapter.ThumbnailParams> {
        public ThumbnailTask() {
        }

        @Override
        public VideoListAdapter.ThumbnailParams doInBackground(VideoListAdapter.ThumbnailParams... args) {
            VideoListAdapter.ThumbnailParams params = args[0];
            VideoModel video = params.video;
            // The bitmap is stored on the shared model, so later binds of that video skip the
            // task; a null result leaves the field null and the next bind tries again.
            video.thumbnail = ThumbnailUtils.createVideoThumbnail(video.path, MediaStore.Video.Thumbnails.MINI_KIND);

            return params;
        }

        @Override
        public void onPostExecute(VideoListAdapter.ThumbnailParams params) {
            // A row bound to another video since the task began keeps that video's picture.
            if (params.thumbnailView.getTag() == params.video) {
                params.thumbnailView.setImageBitmap(params.video.thumbnail);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new VideoFilter();
    }

    public class VideoFilter extends Filter {


        // Every query searches the full list, as a changed query may match videos that the current results left out.
        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            String charString = constraint.toString();
            if (charString.isEmpty()) {
                // An empty query restores allVideos itself, so displayList and allVideos become
                // one list again.
                VideoListAdapter.this.filteredVideos = VideoListAdapter.this.allVideos;

            } else {
                ArrayList<VideoModel> filtered = new ArrayList();

                Iterator iterator = VideoListAdapter.this.allVideos.iterator();

                while (iterator.hasNext()) {
                    VideoModel videoModel = (VideoModel) iterator.next();

                    // Case is ignored on both sides, so the query "CLIP" matches the title
                    // "holiday clip.mp4".
                    if (videoModel.title.toLowerCase().contains(charString.toLowerCase())) {
                        filtered.add(videoModel);
                    }
                }

                VideoListAdapter.this.filteredVideos = filtered;


            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = VideoListAdapter.this.filteredVideos;
            return filterResults;
        }


        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            VideoListAdapter.this.filteredVideos = (ArrayList) results.values;
            // From here displayList is the filter's list; for a non-empty query it is a new list,
            // separate from allVideos.
            VideoListAdapter.this.displayList = VideoListAdapter.this.filteredVideos;
            VideoListAdapter.this.notifyDataSetChanged();
        }
    }


    @SuppressLint("WrongConstant") // Checks whether a service of the given class is currently running.
    public final boolean isServiceRunning(final Class<?> serviceClass, final Context context) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; from Android 8 the call lists only the caller's
        // own services.
        final List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (final ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            // Matching is by the component's class name, so any running service of that class
            // counts.
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }
}
