/*
 * Shows videos in a RecyclerView, one row per entry of displayList, each with a thumbnail, the
 * title and the duration drawn over the image. The constructor makes displayList and allVideos the
 * very list passed in, until a filter result replaces displayList. Missing thumbnails are made by
 * a background AsyncTask and cached on the VideoModel itself, and the ImageView tag stops a late
 * result from landing on a row now bound to another video. A tap on a row passes its adapter
 * position and the displayList of that moment to the SheetListener, so after a search the position
 * indexes the filtered list.
 */
package app.folders;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import f.a.a.database.RecentFilesDb;
import f.a.a.model.VideoModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.renmelix.allformat.videoplayer.R;

public class SheetVideoAdapter extends RecyclerView.Adapter implements Filterable {
    public Context context;
    public SheetVideoAdapter.SheetListener listener;
    /**
     * The list every filter query searches; it is the constructor's list object, so changes the
     * caller makes to that list show up here.
     */
    public ArrayList<VideoModel> allVideos = new ArrayList<>();
    /**
     * Last filter result; written on the worker thread in performFiltering and again on the UI
     * thread in publishResults.
     */
    public ArrayList<VideoModel> filteredVideos = new ArrayList<>();
    /**
     * Rows shown and the list every position refers to; publishResults swaps it for a whole new
     * list rather than editing it in place.
     */
    public ArrayList<VideoModel> displayList = new ArrayList<>();
    public DataObserver dataObserver = new DataObserver();

    /**
     * Watches this adapter's data once registered.
     */
    public class DataObserver extends RecyclerView.AdapterDataObserver {
        /**
         * This observer sees nothing from the adapter until register has been called.
         */
        public void register() {
            registerAdapterDataObserver(this);
        }
    }


    public SheetVideoAdapter(Context context, Boolean isSheetMode, ArrayList<VideoModel> videos, SheetVideoAdapter.SheetListener listener) {
        this.context = context;
        this.displayList = videos;
        this.allVideos = videos;
        this.listener = listener;
        RecentFilesDb dataHelper = new RecentFilesDb(context);


    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SheetVideoAdapter.SheetViewHolder videoViewHolder = (SheetVideoAdapter.SheetViewHolder) holder;
        VideoModel videoModel = displayList.get(position);

        // The picture is cleared first so that a recycled row does not show the previous video's
        // image while a new one is made.
        videoViewHolder.thumbnailView.setImageBitmap((Bitmap) null);
        // The tag records the video this row now shows; ThumbnailTask compares against it before
        // drawing.
        videoViewHolder.thumbnailView.setTag(videoModel);
        if (videoModel.thumbnail != null) {
            videoViewHolder.thumbnailView.setImageBitmap(videoModel.thumbnail);
        } else {
            // A task starts on each bind while the model's thumbnail is still null, so two binds
            // before the first task finishes make the thumbnail twice.
            new SheetVideoAdapter.ThumbnailTask().execute(new SheetVideoAdapter.ThumbnailParams(videoModel, videoViewHolder.thumbnailView));
        }

        videoViewHolder.titleView.setText(videoModel.title);
        // sizeView is hidden by the holder, so of these three only the title and the overlaid
        // duration are seen.
        videoViewHolder.sizeView.setText(videoModel.size);
        videoViewHolder.imageDurationView.setText(videoModel.duration);

    }

    @Override
    public Filter getFilter() {
        return new SheetFilter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView;
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.videos_list_item_sheet, parent, false);


        return new SheetViewHolder(rootView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for and the pool never shares holders between rows.
        return position;
    }

    public class SheetViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout coverLayout;
        public ImageView thumbnailView;
        public TextView titleView;
        public TextView sizeView;
        public TextView durationView;
        public TextView imageDurationView;

        public SheetViewHolder(View view) {
            super(view);
            coverLayout = (LinearLayout) view.findViewById(R.id.vli_cover_layout);
            thumbnailView = (ImageView) view.findViewById(R.id.vli_video_iv);
            titleView = (TextView) view.findViewById(R.id.vli_video_title_tv);
            sizeView = (TextView) view.findViewById(R.id.vli_video_size_tv);
            durationView = (TextView) view.findViewById(R.id.vli_video_duration_tv);
            imageDurationView = (TextView) view.findViewById(R.id.img_vli_video_duration_tv);
            // Only the duration shown over the image stays, and bind writes the duration there.
            imageDurationView.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);


            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives RecyclerView.NO_POSITION, -1, while the adapter has
                    // changes not yet laid out, and that value is passed on unchanged.
                    outerAdapter().listener.onItemSelected(getAdapterPosition(), displayList);
                }
            });

        }

        final SheetVideoAdapter outerAdapter() {
            return SheetVideoAdapter.this;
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

    public interface SheetListener {
        void onItemSelected(int position, ArrayList<VideoModel> videos);
    }

    public class ThumbnailTask extends AsyncTask<SheetVideoAdapter.ThumbnailParams, Void, SheetVideoAdapter.ThumbnailParams> {
        public ThumbnailTask() {
        }

        @Override
        public SheetVideoAdapter.ThumbnailParams doInBackground(SheetVideoAdapter.ThumbnailParams... args) {
            // Only the first parameter is used; each bind starts its own task with exactly one.
            SheetVideoAdapter.ThumbnailParams params = args[0];
            VideoModel video = params.video;
            // A null result leaves the view empty, and the next bind tries again.
            video.thumbnail = ThumbnailUtils.createVideoThumbnail(video.path, MediaStore.Video.Thumbnails.MINI_KIND);
            return params;
        }

        @Override
        public void onPostExecute(SheetVideoAdapter.ThumbnailParams params) {
            // A row bound to another video since the task began keeps that video's picture.
            if (params.thumbnailView.getTag() == params.video) {
                params.thumbnailView.setImageBitmap(params.video.thumbnail);
            }
        }
    }

    public class SheetFilter extends Filter {

        // Every query searches the full list, as a changed query may match videos that the current results left out.
        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            String charString = constraint.toString();
            if (charString.isEmpty()) {
                // An empty query reuses allVideos itself, not a copy, so displayList and allVideos
                // become one list again after publishResults.
                filteredVideos = allVideos;
            } else {
                ArrayList<VideoModel> filtered = new ArrayList();

                Iterator iterator = allVideos.iterator();
                while (iterator.hasNext()) {
                    VideoModel videoModel = (VideoModel) iterator.next();
                    // The query and each title are both lowercased, so the query "Cat" matches the
                    // title "my cat.mp4".
                    if (videoModel.title.toLowerCase().contains(charString.toLowerCase())) {
                        filtered.add(videoModel);
                    }
                }

                filteredVideos = filtered;

            }
            Filter.FilterResults filterResults = new Filter.FilterResults();
            filterResults.values = filteredVideos;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Filter calls publishResults on the UI thread after performFiltering, so the swap of
            // displayList and the refresh happen there.
            filteredVideos = (ArrayList) results.values;
            displayList = filteredVideos;
            // Positions and the count may all change at once, so every row is redrawn.
            notifyDataSetChanged();
        }
    }
}
