/*
 * Click handler for a video row's overflow button. It records the row's position on the adapter
 * and pops up the delete menu anchored to that button.
 */
package app.folders;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.renmelix.allformat.videoplayer.R;

public class FolderMenuListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final VideoListAdapter.VideoViewHolder holder;
    public final int position;

    public FolderMenuListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder holder, int position) {

        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        VideoListAdapter videoListAdapter = this.adapter;
        // The position is fixed when the listener is made and written to selectedPosition before
        // the menu shows, so it is already set when any menu item is clicked.
        videoListAdapter.selectedPosition = this.position;
        ImageView imageButton = this.holder.overflowButton;
        PopupMenu popupMenu = new PopupMenu(videoListAdapter.context,imageButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this.adapter.new MenuItemListener());
        popupMenu.show();

    }

}
