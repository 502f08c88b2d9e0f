package ru.pelberia.exfilepicker.ui.callback;

/**
 * Row taps of FilesListAdapter; position -1 is the "up" row.
 */
public interface OnListItemClickListener {
    void onListItemClick(int position);

    void onListItemLongClick(int position);
}
