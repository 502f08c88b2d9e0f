/*
 * One activity shows two views in the same RecyclerView. show_buckets lists the folders that hold
 * media, each with its newest file as thumbnail. A tap calls show_media, which lists that folder's
 * files, and Back returns to the buckets. The bucket field tells onItemTap and onBackPressed which
 * view is showing. Choices stay in chosen across bucket switches, so returning to a folder shows
 * earlier picks as selected.
 */
package ru.pelberia.exfilepicker.multimediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.multimediapicker.Adapters.BucketsAdapter;
import ru.pelberia.exfilepicker.multimediapicker.Adapters.MediaAdapter;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

/**
 * Picks images ("from" = "image") or videos ("from" = "video") from the platform's MediaStore:
 * first its buckets, then a tapped bucket's files, where taps toggle the choice. Done returns the
 * chosen paths in EXTRA_PATHS.
 */
public class MediaPickerActivity extends Activity {
    public static final String EXTRA_PATHS = "paths";

    String from;
    TextView textview_title;
    RecyclerView recycler_view;
    List<String> bucketNames = new ArrayList<>();
    /**
     * Parallel to bucketNames: entry i is the thumbnail path for bucket i.
     */
    List<String> bitmapList = new ArrayList<>();
    /**
     * mediaList and selected are parallel by position for the bucket being shown.
     */
    List<String> mediaList = new ArrayList<>();
    List<Boolean> selected = new ArrayList<>();
    /**
     * Paths in the order they were picked; this is what Done returns.
     */
    ArrayList<String> chosen = new ArrayList<>();
    // The bucket shown, null while the buckets are listed.
    String bucket;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and the recent-apps preview of this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_media_picker);
        from = getIntent().getStringExtra("from");
        TypefaceManager typefaceManager = new TypefaceManager(getAssets(), MediaPickerActivity.this);
        textview_title = findViewById(R.id.textview_title);
        textview_title.setTypeface(typefaceManager.getBold());
        recycler_view = findViewById(R.id.recycler_view);

        // The adapters have no click listeners, so taps are found on the RecyclerView.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report true on the up event of a single tap,
                // which is how the interceptor tells a tap from a scroll.
                return true;
            }
        });
        recycler_view.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (gestureDetector.onTouchEvent(e) && child != null) {
                    onItemTap(rv.getChildAdapterPosition(child));
                }
                // Always false, so rows still receive their own touches and the list still
                // scrolls.
                return false;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done returns RESULT_OK even when nothing is picked; the caller then loops over
                // an empty list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, chosen));
                finish();
            }
        });
        show_buckets();
    }

    private Uri media_uri() {
        return from.equals("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    // As many columns as the adapters size their cells for.
    private int columns(int dp) {
        // Screen width in dp divided by the cell width, rounded down. For example, 1080px at
        // density 3 is 360dp, so 150dp buckets give 2 columns and 100dp files give 3.
        return (int) (getResources().getDisplayMetrics().widthPixels / (dp * getResources().getDisplayMetrics().density));
    }

    private void show_buckets() {
        bucket = null;
        bucketNames.clear();
        bitmapList.clear();
        // Rows come newest first, so the first row seen for a bucket is its latest file. That path
        // becomes the bucket's thumbnail, and later rows of the same bucket are skipped.
        Cursor cur = getContentResolver().query(media_uri(), new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cur != null && cur.moveToNext()) {
            if (!bucketNames.contains(cur.getString(0))) {
                bucketNames.add(cur.getString(0));
                bitmapList.add(cur.getString(1));
            }
        }
        // A null query result just leaves both lists empty, so an empty grid is shown.
        if (cur != null) cur.close();
        textview_title.setText(from.equals("image") ? R.string.import_images : R.string.import_videos);
        recycler_view.setLayoutManager(new GridLayoutManager(this, columns(150)));
        recycler_view.setAdapter(new BucketsAdapter(bucketNames, bitmapList, from, this));
    }

    private void show_media(String bucket_name) {
        bucket = bucket_name;
        mediaList.clear();
        selected.clear();
        // The bucket name is bound as an argument rather than pasted into the selection, so names
        // containing quotes match as written.
        Cursor cur = getContentResolver().query(media_uri(), new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{bucket_name}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cur != null && cur.moveToNext()) {
            mediaList.add(cur.getString(0));
            // Marks files picked on an earlier visit to this bucket.
            selected.add(chosen.contains(cur.getString(0)));
        }
        if (cur != null) cur.close();
        textview_title.setText(bucket_name);
        recycler_view.setLayoutManager(new GridLayoutManager(this, columns(100)));
        recycler_view.setAdapter(new MediaAdapter(mediaList, selected, this, from.equals("image") ? "Images" : "Videos"));
    }

    private void onItemTap(int position) {
        // getChildAdapterPosition returns NO_POSITION for a view whose item was removed or is not
        // yet laid out.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (bucket == null) {
            show_media(bucketNames.get(position));
        } else {
            String path = mediaList.get(position);
            // Flip the flag, then add or remove the path to match. A path is added only when its
            // flag goes from false to true, so chosen holds no duplicates.
            selected.set(position, !selected.get(position));
            if (selected.get(position)) {
                chosen.add(path);
            } else {
                chosen.remove(path);
            }
            // Only this cell is rebound, so its selected state is redrawn without reloading the
            // grid.
            recycler_view.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onBackPressed() {
        if (bucket != null) {
            // Queries the store again rather than keeping the earlier bucket list.
            show_buckets();
        } else {
            super.onBackPressed();
        }
    }
}
