/*
 * Backs a RecyclerView grid of media folders, where each item shows a bucket name, how many
 * MediaStore files carry that bucket name, and a folder icon. The adapter is built with the bucket
 * names and a type string. onBindViewHolder sizes each cell as a square from the screen width,
 * then calls getPictures, which queries the image or video table and writes the count text. The
 * type must equal "image" to pick the image table and icon; any other value selects the video
 * ones. Item text uses fonts from a TypefaceManager created in the constructor.
 */
package ru.pelberia.exfilepicker.multimediapicker.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

public class BucketsAdapter extends RecyclerView.Adapter<BucketsAdapter.MyViewHolder> {
    /**
     * Supplies both the item count and each item's title, indexed by adapter position.
     */
    private List<String> bucketNames;
    private Context context;
    private List<String> bitmapList;
    /**
     * Compared against "image" in both onBindViewHolder and getPictures, so the folder icon and
     * the table being counted always match.
     */
    String from = "";

    TypefaceManager typefaceManager;

    /**
     * Non-static inner class: its constructor reads the outer typefaceManager, which the adapter's
     * constructor sets before RecyclerView can ask for any holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title,textview_totlaitem;
        public ImageView imageview_album;
        RelativeLayout rl_album;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            textview_totlaitem = view.findViewById(R.id.textview_totlaitem);
            imageview_album= view.findViewById(R.id.imageview_album);
            rl_album= view.findViewById(R.id.rl_album);

            tv_title.setTypeface(typefaceManager.getRegular());
            textview_totlaitem.setTypeface(typefaceManager.getRegular());

        }
    }


    public BucketsAdapter(List<String> bucketNames, List<String> bitmapList, String from, Context context) {
        this.bucketNames = bucketNames;
        this.bitmapList = bitmapList;
        this.from = from;
        this.context = context;

        this.typefaceManager = new TypefaceManager(context.getAssets(), context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Runs a MediaStore query on every bind, so the count is read again whenever a recycled
        // holder is rebound.
        getPictures(bucketNames.get(position),holder.textview_totlaitem,from);
        holder.tv_title.setText(bucketNames.get(position));
        // Fit as many 150dp columns as the screen allows, minus a 30dp margin
        float dpWidth = 150 * context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // With density 2.0 on a 1080px-wide screen, dpWidth is 300 and 1080/300 truncates to 3
        // columns, so each cell is 360px less the value of dpToPx(30).
        int columnWidth = screenWidth / (int) (screenWidth/dpWidth) - ExFilePickerActivity.dpToPx(30);

        holder.rl_album.getLayoutParams().width=columnWidth;
        holder.rl_album.getLayoutParams().height=columnWidth;
        holder.rl_album.requestLayout();

        // Half the cell in integer math: 360 gives 180, and an odd 301 gives 301 - 150 = 151, so
        // the icon gets the leftover pixel.
        int selected_size=columnWidth-columnWidth*50/100;
        holder.imageview_album.getLayoutParams().width=selected_size;
        holder.imageview_album.getLayoutParams().height=selected_size;
        holder.imageview_album.requestLayout();


        if (from.equals("image")) {
            holder.imageview_album.setImageResource(R.drawable.ic_gallryimage_folder);
        }else
        {
            holder.imageview_album.setImageResource(R.drawable.ic_gallryvideo_folder);
        }
    }

    @Override
    public int getItemCount() {
        return bucketNames.size();
    }

    /**
     * Counts rows whose BUCKET_DISPLAY_NAME equals bucket_name. The selection uses a ?
     * placeholder, so the name is bound as an argument rather than spliced into the SQL. The sort
     * order has no effect on the count.
     */
    public void getPictures(String bucket_name,TextView textview_count,String type) {


        String[] projection = {MediaStore.Images.Media
                .DISPLAY_NAME, MediaStore.Images.Media.DATA};
        if (type.equals("image")) {
            Cursor cur = context.getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?",
                            new String[]{bucket_name}, MediaStore.Images.Media.DATE_ADDED);


            // Only counts above 1 take the plural, so 0 and 1 both read as singular, e.g. "1
            // Image" and "0 Image".
            if (cur.getCount()>1) {
                textview_count.setText(String.valueOf(cur.getCount()) + " Images");
            }else {
                textview_count.setText(String.valueOf(cur.getCount()) + " Image");
            }
            // Closed as soon as the count is read, because the cursor is used for nothing else.
            cur.close();
        }else {
            Cursor cur = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =?",
                            new String[]{bucket_name}, MediaStore.Video.Media.DATE_ADDED);

            if (cur.getCount()>1){
                textview_count.setText((String.valueOf(cur.getCount()) + " Videos"));
            }else {
                textview_count.setText((String.valueOf(cur.getCount()) + " Video"));

            }
            cur.close();
        }
    }



}
