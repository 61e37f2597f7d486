/*
 * Builds a full-size VideoView for the given path, stores it on the activity and starts playback,
 * which is set to loop once the player is prepared.
 */
package com.evlevel.watermarkfree

import android.content.Context
import android.media.MediaPlayer
import android.view.ViewGroup
import android.widget.VideoView

// 加载 VideoView
class VideoViewFactory(private val activity: MainActivity, private val videoPath: String) : (Context) -> VideoView {
    override fun invoke(context: Context): VideoView {
        // Built with the application context, not the context passed in; activity.videoView is
        // overwritten each time the factory runs.
        val videoView = VideoView(activity.applicationContext)
        activity.videoView = videoView
        videoView.setVideoPath(videoPath)
        val videoParam = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        videoView.layoutParams = videoParam
        // Looping is set on the MediaPlayer, which only becomes available once preparation
        // finishes.
        videoView.setOnPreparedListener { enableLooping(it) }
        videoView.start()
        return videoView
    }
    companion object {
        fun enableLooping(mediaPlayer: MediaPlayer) { mediaPlayer.isLooping = true }
    }
}
