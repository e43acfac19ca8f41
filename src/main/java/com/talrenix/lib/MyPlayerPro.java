/*
 * Activity that plays one video in a VideoView that fills its content, with the platform's
 * playback controls. It honours the keep-screen-on setting and counts each start in
 * AppConfig.playerCount.
 */
package com.talrenix.lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talrenix.config.AppConfig;

/**
 * Plays the VIDEO extra (a stream link or a downloaded file) with the NAME extra as title.
 */
public class MyPlayerPro extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the value 1 keeps the screen on while this window is shown.
		if (AppConfig.keepScreenOn == 1) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// FrmDetailContent shows an ad once playerCount reaches playerAdLimit.
		AppConfig.playerCount++;
		setTitle(getIntent().getStringExtra("NAME"));
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO")));
		// Playback starts at once; the MediaController adds pause and seek.
		videoView.start();
	}
}
