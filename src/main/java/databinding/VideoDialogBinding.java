/*
 * Binds the video_dialog layout: the constructor looks up the video view and the play and close
 * buttons under a LinearLayout root, and inflate builds the binding either from a fresh root or
 * from one just added to a parent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.evlevel.watermarkfree.R;

/**
 * View binding of layout video_dialog.
 */
public final class VideoDialogBinding {
    private final LinearLayout rootView;
    public final VideoView videoView;
    public final Button playButton;
    public final Button closeButton;

    private VideoDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.videoView = rootView.findViewById(R.id.videoView);
        this.playButton = rootView.findViewById(R.id.playButton);
        this.closeButton = rootView.findViewById(R.id.closeButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static VideoDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_dialog, parent, attachToParent);
        // With attachToParent true, LayoutInflater.inflate returns the parent rather than the new
        // view, so the new root is taken as the parent's last child; in both cases it must be a
        // LinearLayout or the cast fails.
        return new VideoDialogBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
