/*
 * Backs a RecyclerView grid of media thumbnails built from a list of file paths and a parallel
 * list of selection flags. Each bind sizes the cell as a square from the screen width, shows an
 * animated loader, and asks Glide to load the file at that path cropped to the cell. Either load
 * callback hides the loader. A selection badge appears when the flag at the same position is true,
 * and a video badge is hidden only when the type string equals "Images". The adapter only reads
 * the flags and never writes them.
 */
package ru.pelberia.exfilepicker.multimediapicker.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import lal.adhish.gifprogressbar.GifView;
import ru.pelberia.exfilepicker.R;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {
    private List<String> bitmapList;
    private Context context;
    String from;
    /**
     * Read by position alongside bitmapList, so it needs an entry for every path.
     */
    private List<Boolean> selected;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_media_item,image_selected,image_video;
        GifView gifview_imageloader;

        public MyViewHolder(View view) {
            super(view);


            image_media_item = view.findViewById(R.id.image_media_item);
            image_selected= view.findViewById(R.id.image_selected);
            image_video = view.findViewById(R.id.image_video);
            gifview_imageloader = view.findViewById(R.id.gifview_imageloader);
        }
    }


    public MediaAdapter(List<String> bitmapList,List<Boolean> selected, Context context, String from) {
        this.bitmapList = bitmapList;
        this.context = context;
        this.selected = selected;
        this.from = from;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Fit as many 100dp columns as the screen allows
        float dpWidth = 100 * context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // With density 2.0 on a 1080px-wide screen, dpWidth is 200 and 1080/200 truncates to 5
        // columns, so each cell is 216px.
        final int columnWidth = screenWidth / (int) (screenWidth/dpWidth);

        holder.image_media_item.getLayoutParams().width=columnWidth;
        holder.image_media_item.getLayoutParams().height=columnWidth;
        holder.image_media_item.requestLayout();
        // The loader is made visible again on every bind, because a recycled holder may have had
        // it hidden by an earlier load.
        holder.gifview_imageloader.setImageResource(R.drawable.loader_list);
        holder.gifview_imageloader.setVisibility(View.VISIBLE);
        // The path is turned into a file URI for Glide. override together with centerCrop decodes
        // the image at cell size instead of full size.
        Glide.with(context).load("file://"+bitmapList.get(position)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.gifview_imageloader.setVisibility(View.GONE);
                // Returning false in both callbacks lets Glide go on with its normal handling of
                // the target, so the listener only hides the loader.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.gifview_imageloader.setVisibility(View.GONE);
                return false;
            }
        }).apply(new RequestOptions().override(columnWidth, columnWidth).centerCrop()).into(holder.image_media_item);

        // About 30% of the cell in integer math: 216 * 70 / 100 truncates to 151, leaving a 65px
        // badge.
        int selected_size=columnWidth-columnWidth*70/100;
        holder.image_selected.getLayoutParams().width=selected_size;
        holder.image_selected.getLayoutParams().height=selected_size;
        holder.image_selected.requestLayout();

        holder.image_video.getLayoutParams().width=selected_size;
        holder.image_video.getLayoutParams().height=selected_size;
        holder.image_video.requestLayout();

        // Only the exact string "Images" hides the video badge; any other value shows it.
        if (from.equals("Images")){
            holder.image_video.setVisibility(View.GONE);
        }else {
            holder.image_video.setVisibility(View.VISIBLE);
        }
        // Both branches set visibility, so a recycled holder never keeps the badge state from its
        // previous position.
        if (selected.get(position).equals(true)){
            holder.image_selected.setVisibility(View.VISIBLE);
        }else {
            holder.image_selected.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

}
