/*
 * Binds a list of RecommendedApp_Arraylist entries to rows of custom_recommended_app. Each bind
 * sets the name text, has Glide load the icon address into the image view, and attaches a click
 * that hands the entry's link to whatever app handles ACTION_VIEW. The typeface manager is created
 * once per adapter and applied as each holder is built.
 */
package ru.pelberia.exfilepicker.Recommended_App;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

/**
 * The horizontal recommended-apps strip: each item shows its icon and name, and a tap opens its
 * link.
 */
public class RecommendedApp_Adapter extends RecyclerView.Adapter<RecommendedApp_Adapter.ViewHolder> {

    Context context;
    ArrayList<RecommendedApp_Arraylist> recommendedApp_arraylist;
    TypefaceManager typefaceManager;

    public RecommendedApp_Adapter(Context context, ArrayList<RecommendedApp_Arraylist> recommendedApp_arraylist) {
        this.context = context;
        this.recommendedApp_arraylist = recommendedApp_arraylist;
        typefaceManager = new TypefaceManager(context.getAssets(), context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_recommended_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecommendedApp_Arraylist item = recommendedApp_arraylist.get(position);
        holder.tv_app_name.setText(item.getName());
        // Glide loads asynchronously. For a recycled view it replaces the view's earlier request,
        // so fast scrolling does not leave the wrong icon in a row.
        Glide.with(context).load(item.getIcon()).into(holder.iv_app_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed as a Uri, and the system chooses the app that opens it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommendedApp_arraylist.size();
    }

    /**
     * An inner, non-static class, so the constructor can reach the adapter's typefaceManager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            // The font depends on the view, not the item, so it is set once here rather than on
            // each bind.
            tv_app_name.setTypeface(typefaceManager.getRegular());
        }
    }
}
