// Stand-in for the camera library's preview screen: plays the video whose "file://" path comes
// in the extra "file_path_arg".
package com.sandrios.sandriosCamera.internal.ui.preview;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class PreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("file_path_arg")));
        videoView.start();
    }
}
