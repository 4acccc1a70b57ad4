/*
 * Shows a list of folders in a RecyclerView, each row giving the folder name and a video count,
 * and narrows the list with a case-insensitive name search. The full list lives in items, and the
 * rows shown come from visibleItems. The filter builds a new list and publishResults swaps it into
 * visibleItems before refreshing. A row tap hands the shown list and the tapped folder to the home
 * activity reached through the listener. It then either opens the videos screen for that folder or
 * shows a loaded interstitial ad.
 */
package app.folders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import f.a.a.model.FolderModel;
import org.renmelix.allformat.Devine_HomeActivity;
import org.renmelix.allformat.Devine_SplashScreen;
import org.renmelix.allformat.Devine_VideosList;
import org.renmelix.allformat.videoplayer.R;

public class FolderAdapter extends RecyclerView.Adapter implements Filterable {
    public Context context;

    /**
     * The full, unfiltered list. The constructor makes items and visibleItems the same list
     * object, so until a filter runs, a change to one is seen through the other.
     */
    public ArrayList<FolderModel> items = new ArrayList<>();
    public ArrayList<FolderModel> filteredItems = new ArrayList();
    public ArrayList<FolderModel> visibleItems = new ArrayList();
    /**
     * Query length from the previous filter pass, stored after each pass. Both non-empty branches
     * below run the same full scan, so this value does not change which folders match.
     */
    public int lastFilterLength = 0;

    public FolderClickListener listener;


    public interface FolderClickListener {

    }


    public FolderAdapter(Context context,ArrayList<FolderModel> items,FolderClickListener listener){
        this.context=context;
        this.visibleItems=items;
        this.items=items;
        this.listener=listener;
    }

    @Override
    public int getItemCount(){

        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FolderAdapter.FolderViewHolder h = (FolderAdapter.FolderViewHolder) holder;
        FolderModel folderModel =visibleItems.get(position);

        h.nameText.setText(folderModel.folderName);
        // A count above one reads as plural: 3 gives "3 Videos", while 1 and 0 give "1 Video" and
        // "0 Video". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        String files = folderModel.getTotalFiles() > 1 ? " Videos" : " Video";
        h.filesText.setText(String.format(Locale.ENGLISH,"%d%s",folderModel.getTotalFiles(), files));

    }

    @Override
    public Filter getFilter(){
        return new FolderAdapter.FolderFilter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        return new FolderAdapter.FolderViewHolder(LayoutInflater.from(context).inflate(R.layout.devine_folders_list_item,parent,false));
    }

    public class FolderFilter extends Filter{

        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            String query=constraint.toString();
            // An empty query restores the full list object itself, not a copy.
            if (query.isEmpty()){
                filteredItems=items;
            }else if (lastFilterLength>constraint.length()){
                ArrayList<FolderModel> tempFilteredList=new ArrayList<>();
                for(FolderModel f:items){
                    // Both sides are lowercased and tested as a substring, so the query "cam"
                    // keeps a folder named "My Camera".
                    if(f.folderName.toLowerCase().contains(query.toLowerCase()))
                        tempFilteredList.add(f);
                }
                filteredItems=tempFilteredList;
            }else{
                ArrayList<FolderModel> tempFilteredList=new ArrayList<>();
                for(FolderModel f:items){
                    if(f.folderName.toLowerCase().contains(query.toLowerCase()))
                        tempFilteredList.add(f);
                }
                filteredItems=tempFilteredList;
            }
            lastFilterLength=constraint.length();
            results.values=filteredItems;
            return results;
        }


        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread after performFiltering. Replacing visibleItems here is what
            // getItemCount and onBindViewHolder read afterwards.
            filteredItems = (ArrayList<FolderModel>) results.values;
            visibleItems=filteredItems;
            notifyDataSetChanged();
        }
    }


    public class FolderViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText, filesText;
        public LinearLayout coverLayout;


        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);

            this.coverLayout = itemView.findViewById(R.id.fli_cover_layout);
            this.nameText = itemView.findViewById(R.id.fli_folder_name_tv);
            this.filesText = itemView.findViewById(R.id.fli_folder_files_tv);

            ImageView image = itemView.findViewById(R.id.fli_folder_img_iv);

            filesText.setTextColor(Color.parseColor("#ADADAD"));
            nameText.setTextColor(Color.parseColor("#000000"));
            coverLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            coverLayout.setOnClickListener(view -> {
                FolderAdapter.FolderClickListener listener = outerAdapter().listener;
                // The position is read at click time, so it indexes visibleItems as it stands
                // after any filtering.
                int position = getAdapterPosition();
                ArrayList<FolderModel> shownFolders = visibleItems;

                Intent mainActivityIntent;
                // The listener must be the home activity's FolderSelectionListener, or this cast
                // throws ClassCastException.
                Devine_HomeActivity.FolderSelectionListener folderSelectionListener = (Devine_HomeActivity.FolderSelectionListener) listener;
                folderSelectionListener.activity.folders = shownFolders;
                folderSelectionListener.activity.selectedFolder = folderSelectionListener.activity.folders.get(position);
                // With no ad configuration loaded (null or empty), the videos screen opens at
                // once. The folder id and name go in the _bucketId and _bucketName extras.
                if (Devine_SplashScreen.adConfigs == null || Devine_SplashScreen.adConfigs.size() <= 0) {
                    mainActivityIntent = new Intent(folderSelectionListener.activity, Devine_VideosList.class);
                    mainActivityIntent.putExtra("_bucketId", folderSelectionListener.activity.selectedFolder.folderId);
                    mainActivityIntent.putExtra("_bucketName", folderSelectionListener.activity.selectedFolder.folderName);
                    folderSelectionListener.activity.startActivity(mainActivityIntent);
                    return;
                }

                // When ads are configured and the interstitial is loaded, only the ad is shown
                // here and no activity is started. Otherwise the videos screen opens the same way
                // as above.
                if(folderSelectionListener.activity.interstitialAd.isLoaded()){
                    folderSelectionListener.activity.interstitialAd.show();
                } else {
                    mainActivityIntent = new Intent(folderSelectionListener.activity, Devine_VideosList.class);
                    mainActivityIntent.putExtra("_bucketId", folderSelectionListener.activity.selectedFolder.folderId);
                    mainActivityIntent.putExtra("_bucketName", folderSelectionListener.activity.selectedFolder.folderName);
                    folderSelectionListener.activity.startActivity(mainActivityIntent);
                }

            });
        }

        /**
         * Returns the enclosing adapter, so the click lambda reads the listener field as it is at
         * click time.
         */
        final FolderAdapter outerAdapter() {
            return FolderAdapter.this;
        }

    }

}
