/*
 * Shows a list of files in a RecyclerView and reports row taps to a listener. setItems sorts and
 * stores the list. onBindViewHolder fills each row with a folder icon or a Glide thumbnail, an
 * optional child count and a selected mark. Adapter positions and item positions differ by one
 * when the up row is on, and toItemPosition converts them on both the bind path and the click
 * path. The selection is a set of item positions kept apart from the list, so setItems clears it
 * and leaving multi-choice mode clears it.
 */
package ru.pelberia.exfilepicker.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.ui.callback.OnListItemClickListener;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

/**
 * Rows of a directory listing, folders first, each sorted by name. Positions given to the
 * listener and taken by the item methods leave out the optional "up" row, which is -1.
 */
public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.ViewHolder> {
    private List<File> mItems = new ArrayList<>();
    /**
     * Item positions, not adapter positions, of the selected rows. A TreeSet keeps them unique and
     * ascending, which is what gives getSelectedItems its list order.
     */
    private final TreeSet<Integer> mSelected = new TreeSet<>();
    private OnListItemClickListener mListener;
    private boolean mCanChooseOnlyFiles;
    private boolean mUseFirstItemAsUpEnabled;
    private boolean mMultiChoiceModeEnabled;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumbnail, iv_selected;
        TextView tv_filename, tv_count;

        ViewHolder(View view) {
            super(view);
            iv_thumbnail = view.findViewById(R.id.iv_thumbnail);
            iv_selected = view.findViewById(R.id.iv_selected);
            tv_filename = view.findViewById(R.id.tv_filename);
            tv_count = view.findViewById(R.id.tv_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at tap time, so it follows the holder after it
                    // is rebound. With the up row on, a tap on that row reaches the listener as
                    // -1.
                    mListener.onListItemClick(toItemPosition(getAdapterPosition()));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so no click follows it.
                    mListener.onListItemLongClick(toItemPosition(getAdapterPosition()));
                    return true;
                }
            });
        }
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * When set, folders get no selected mark in multi-choice mode.
     */
    public void setCanChooseOnlyFiles(boolean canChooseOnlyFiles) {
        mCanChooseOnlyFiles = canChooseOnlyFiles;
        // Every row is rebound because the selected mark in onBindViewHolder depends on this flag.
        notifyDataSetChanged();
    }

    public void setUseFirstItemAsUpEnabled(boolean enabled) {
        mUseFirstItemAsUpEnabled = enabled;
        // The row count changes, and so does the offset between every adapter position and item
        // position, so all rows must be rebound.
        notifyDataSetChanged();
    }

    /**
     * Sorts items in place (folders first, then by name ignoring case), shows them and clears the
     * selection.
     */
    public void setItems(@NonNull List<File> items, ExFilePicker.SortingType sortingType) {
        // Example: [b.txt, A, a.jpg, c], where A and c are folders, sorts to [A, c, a.jpg, b.txt].
        // The isDirectory test decides first, and names are compared ignoring case only within the
        // same kind. The caller's list object itself is kept as mItems.
        Collections.sort(items, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                if (f1.isDirectory() != f2.isDirectory()) {
                    return f1.isDirectory() ? -1 : 1;
                }
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        });
        mItems = items;
        // Old positions would point at other files in the new list, so the selection is dropped.
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Leaving multi-choice mode clears the selection.
     */
    public void setMultiChoiceModeEnabled(boolean enabled) {
        mMultiChoiceModeEnabled = enabled;
        if (!enabled) {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    public void deselect() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    public void setItemSelected(int position, boolean selected) {
        if (selected) {
            // The set accepts any position, folders included. The canChooseOnlyFiles rule only
            // hides the mark when the row is bound.
            mSelected.add(position);
        } else {
            mSelected.remove(position);
        }
        notifyDataSetChanged();
    }

    public boolean isItemSelected(int position) {
        return mSelected.contains(position);
    }

    public File getItem(int position) {
        // Takes an item position. The up row's -1 is not a valid index here, and List.get throws
        // IndexOutOfBoundsException for it.
        return mItems.get(position);
    }

    /**
     * Names of the selected items, in list order.
     */
    public List<String> getSelectedItems() {
        List<String> names = new ArrayList<>();
        for (int position : mSelected) {
            // Each stored position must still lie inside mItems. setItems clears the set so that a
            // new, shorter list cannot leave stale positions.
            names.add(mItems.get(position).getName());
        }
        return names;
    }

    private int toItemPosition(int adapterPosition) {
        // Example: with the up row on, adapter position 0 gives -1 (the up row) and adapter
        // position 3 gives item 2. With it off, positions pass through unchanged.
        return mUseFirstItemAsUpEnabled ? adapterPosition - 1 : adapterPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is
        // passed only so the layout's params resolve against it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.efp__list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int adapterPosition) {
        Context context = holder.itemView.getContext();
        int position = toItemPosition(adapterPosition);
        // Rows are recycled, so the count and the mark are hidden first. Only the branches that
        // need them show them again.
        holder.tv_count.setVisibility(View.GONE);
        holder.iv_selected.setVisibility(View.GONE);
        if (position == -1) {
            // Clearing the Glide request stops a pending thumbnail load, left from a recycled file
            // row, from later replacing the folder icon.
            Glide.with(context).clear(holder.iv_thumbnail);
            holder.iv_thumbnail.setImageResource(R.drawable.ic_folder);
            holder.tv_filename.setText("..");
            return;
        }
        File file = mItems.get(position);
        holder.tv_filename.setText(file.getName());
        if (file.isDirectory()) {
            Glide.with(context).clear(holder.iv_thumbnail);
            holder.iv_thumbnail.setImageResource(R.drawable.ic_folder);
            SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);
            // The file-count setting is read for the current profile, guest or not, on every bind
            // of a folder row.
            if (sharedPreferenceManager.get_file_count(sharedPreferenceManager.get_is_guestmode())) {
                String[] children = file.list();
                // File.list returns null when the folder cannot be listed, and that case counts as
                // 0. The count both picks the plural form and fills its placeholder.
                int count = children == null ? 0 : children.length;
                holder.tv_count.setText(context.getResources().getQuantityString(R.plurals.efp__item_count, count, count));
                holder.tv_count.setVisibility(View.VISIBLE);
            }
        } else {
            // Only non-folders get a thumbnail load, center-cropped into the image view.
            Glide.with(context).load(file).apply(new RequestOptions().centerCrop()).into(holder.iv_thumbnail);
        }
        // Example: in multi-choice mode with only-files on, a selected folder shows no mark while
        // a selected file does. Outside multi-choice mode no row shows a mark.
        if (mMultiChoiceModeEnabled && mSelected.contains(position) && !(mCanChooseOnlyFiles && file.isDirectory())) {
            holder.iv_selected.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the up entry, so an empty list with the up row on still shows
        // one row.
        return mItems.size() + (mUseFirstItemAsUpEnabled ? 1 : 0);
    }
}
