// Stand-in for the Polyv video SDK's IjkVideoView, which no registry serves: a plain view that
// accepts a video (a Polyv video id or a URI), shows the media controller over itself and the
// buffering indicator until it reports the video prepared; it decodes and draws nothing. An empty
// video id is reported as a play error.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    public enum ErrorReason {
        VID_ERROR
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason reason);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer mMediaPlayer = new IMediaPlayer() {
    };
    private View mBufferingIndicator;
    private OnPreparedListener mOnPreparedListener;
    private OnVideoPlayErrorLisener mOnVideoPlayErrorLisener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(View controller) {
        if (controller.getParent() == null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setMediaBufferingIndicator(View bufferingIndicator) {
        mBufferingIndicator = bufferingIndicator;
    }

    public void setVid(String vid, int bitRate) {
        open(vid != null && vid.length() > 0);
    }

    public void setVideoURI(Uri uri) {
        open(uri != null);
    }

    /** The listeners may be set after the video, so the outcome is reported on the next loop. */
    private void open(final boolean playable) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(View.VISIBLE);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.GONE);
                }
                if (!playable) {
                    if (mOnVideoPlayErrorLisener != null) {
                        mOnVideoPlayErrorLisener.onVideoPlayError(ErrorReason.VID_ERROR);
                    }
                } else if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
            }
        });
    }

    /** Stops loading or playing: a video not yet reported prepared is reported no more. */
    public void stopPlayback() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** The picture is not drawn here, so its layout (origin, scale, stretch, zoom) changes nothing. */
    public void setVideoLayout(int layout) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener listener) {
        mOnVideoPlayErrorLisener = listener;
    }
}
