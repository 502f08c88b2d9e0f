/*
 * Shows the files in ExFilePickerActivity.list_main_popup one per page in a full-screen window
 * that can't be captured in screenshots, starting at the index given in the "current" extra.
 * ImagePagerAdapter builds each page, loads the file with Glide into a zoomable view, and hides
 * the loading animation when Glide succeeds or fails. Files that getMimeType reports as video also
 * get a play button, which starts PreviewActivity with the file URI. The close button and a
 * completed pull gesture from PullBackLayout both end the activity. The adapter holds a reference
 * to the shared static list rather than a copy, so that list must keep its size and order while
 * this screen is open.
 */
package ru.pelberia.exfilepicker.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jsibbold.zoomage.ZoomageView;
import com.sandrios.sandriosCamera.internal.ui.preview.PreviewActivity;

import java.io.File;
import java.util.List;

import lal.adhish.gifprogressbar.GifView;

import ooo.oxo.library.widget.PullBackLayout;
import ru.pelberia.exfilepicker.R;

public class Show_Images_Activity extends FragmentActivity implements PullBackLayout.Callback {

    ViewPager viewpager_image;
    Bundle extras;
    private int current;
    /**
     * Keys for the extras that the play button puts on its Intent to PreviewActivity.
     */
    private static final String FILE_PATH_ARG = "file_path_arg";
    private static final String MEDIA_ACTION_ARG = "media_action_arg";
    private static final String SHOW_CROP = "show_crop";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE: the window can't be captured in screenshots or shown in the recents
        // thumbnail.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // It must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passed as both value and mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Holds the enter transition until the pager is built; startPostponedEnterTransition at
        // the end of onCreate releases it. Both calls need API 21, hence the version checks.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }

        setContentView(R.layout.dialog_imageviewer);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
        }
        viewpager_image = findViewById(R.id.viewpager_image);
        ImageView imageview_close = findViewById(R.id.imageview_close);
        PullBackLayout puller = findViewById(R.id.puller);
        extras = getIntent().getExtras();
        // Index of the first page shown, or 0 when the extra is absent; ViewPager clamps an index
        // past the end to the last page.
        current = extras.getInt("current", 0);

        try {
            // With a null or empty list no adapter is set and the pager stays blank. An exception
            // while setting it up is printed, and the activity still opens.
            if (ExFilePickerActivity.list_main_popup != null && ExFilePickerActivity.list_main_popup.size() > 0) {
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(Show_Images_Activity.this, ExFilePickerActivity.list_main_popup);
                viewpager_image.setAdapter(imagePagerAdapter);
                viewpager_image.setCurrentItem(current);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close button through the same path as the back key, so both exit the
                // same way.
                onBackPressed();
            }
        });

        // This activity receives the pull gestures. Only onPullComplete does anything; the other
        // three callbacks are empty.
        puller.setCallback(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            startPostponedEnterTransition();
        }
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPull(float v) {

    }

    @Override
    public void onPullCancel() {
    }

    @Override
    public void onPullComplete() {
        // Plays the shared-element return transition where the platform supports it, then
        // finishes; older versions simply finish.
        supportFinishAfterTransition();
    }

    /**
     * Stores the list by reference, so getCount and each new page read its current contents.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        List<File> list_main;
        Context context;

        public ImagePagerAdapter(Context context, List<File> list_main) {
            this.context = context;
            this.list_main = list_main;
        }

        @Override
        public int getCount() {
            return list_main.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so a key matches only its
            // own page instance.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated with attachToRoot false, because the page is added to the container
            // explicitly just before it is returned.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.imageviewer_item, container, false);

            final ZoomageView zoomageview = view.findViewById(R.id.zoomageview);
            final GifView gifview_imageloader = view.findViewById(R.id.gifview_imageloader);
            RelativeLayout relativelayout_image = view.findViewById(R.id.relativelayout_image);
            ImageView iv_play = view.findViewById(R.id.iv_play);
            zoomageview.setBackgroundColor(ContextCompat.getColor(context, R.color.background_with_black_layer));

            // The loading animation stays visible until one of the Glide listener methods hides
            // it.
            gifview_imageloader.setImageResource(R.drawable.loader_list);

            // For a directory the page is added with nothing loaded, and its loader is never
            // hidden.
            if (!list_main.get(position).isDirectory()) {
                // A result of 1 means video. Such pages show the play button, and the same path is
                // still passed to Glide as the page picture.
                if (getMimeType(context, list_main.get(position).getAbsolutePath()) == 1) {
                    iv_play.setVisibility(View.VISIBLE);
                    relativelayout_image.setVisibility(View.VISIBLE);
                    iv_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent intent = new Intent(context, PreviewActivity.class)
                                    .putExtra(MEDIA_ACTION_ARG, 100)
                                    .putExtra(SHOW_CROP, false)
                                    .putExtra(FILE_PATH_ARG, "file://" + list_main.get(position).getAbsolutePath())
                                    .putExtra("from", "0");
                            startActivity(intent);
                        }
                    });
                    // Both listener methods return false, which lets Glide go on to set the image
                    // or error drawable on zoomageview itself.
                    Glide.with(context).load("file://" + list_main.get(position).getAbsolutePath())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                                    gifview_imageloader.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    gifview_imageloader.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(zoomageview);
                } else {
                    relativelayout_image.setVisibility(View.VISIBLE);
                    iv_play.setVisibility(View.GONE);
                    // Same load as the video branch, but without a play button.
                    Glide.with(context).load("file://" + list_main.get(position).getAbsolutePath())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                                    gifview_imageloader.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    gifview_imageloader.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(zoomageview);
                }
            }
            // PagerAdapter requires the page to be in the container; destroyItem removes it by the
            // same View key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // Returns 1 for video files, 0 otherwise
    public static int getMimeType(Context context, String url) {
        int type = 0;
        Uri uri = Uri.fromFile(new File(url));
        String extension;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            //If scheme is a File; the encoded uri keeps names with spaces, and the map knows lower case
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase();
        }

        // Continuing the example, the extension is mp4, the map gives video/mp4, and the method
        // returns 1. An unknown or empty extension gives a null mime type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // A null mime type throws on toLowerCase. The catch prints it and leaves type at 0, so
        // that file counts as not video.
        try {
            if (mimeType.toLowerCase().contains("video")) {
                type = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }
}
