/*
 * Plays a video from the path given in the fragment's arguments inside a dialog, starting as soon
 * as the view exists. The play button is hidden while the video runs and shown again by the
 * completion listener, and clicking it replays through playVideo. The close button dismisses.
 */
package app.notify;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;

import com.evlevel.watermarkfree.R;

import databinding.VideoDialogBinding;

public class VideoPlayerDialog extends DialogFragment {
    public VideoDialogBinding binding;
    public String videoPath;

    public VideoView videoView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Throws NullPointerException when the fragment was created without arguments; a missing
        // key leaves videoPath null.
        this.videoPath = getArguments().getString("videoPath");
    }

    public void playVideo(View view) {
        this.videoView = view.findViewById(R.id.videoView);
        this.videoView.setVideoPath(this.videoPath);
        // Each call sets the path again, so playback restarts from the beginning.
        this.videoView.start();
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.e("OnCompletion", "called");
                VideoPlayerDialog.this.binding.playButton.setVisibility(View.VISIBLE);
            }
        });
        this.binding.playButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = VideoDialogBinding.inflate(layoutInflater, viewGroup, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        // The listeners capture the fragment's root view, so playVideo can look up the VideoView
        // from it.
        this.binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                VideoPlayerDialog.this.playVideo(view);
            }
        });
        this.binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                VideoPlayerDialog.this.dismiss();
            }
        });
        this.binding.videoView.setVideoPath(this.videoPath);
        playVideo(view);
    }
}
