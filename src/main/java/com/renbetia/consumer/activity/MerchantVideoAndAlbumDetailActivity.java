/*
 * Plays a merchant video full screen with the Polyv Ijk player. The MerchantVideoAndAlbum
 * parcelable passed under KEY_MERCHANT_VIDEO_AND_ALBUM supplies the video id in initData, which
 * has to run before initView reads it. initView wires a MediaController and a buffering spinner to
 * the view, loads either a local URI or the id, and applies layout changes that the controller
 * reports. onDestroy stops playback and clears the player and controller views.
 */
package com.renbetia.consumer.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.renbetia.consumer.R;
import com.renbetia.consumer.model.MerchantVideoAndAlbum;
import com.renbetia.consumer.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MerchantVideoAndAlbumDetailActivity extends Activity {

    public static final String TAG = MerchantVideoAndAlbumDetailActivity.class.getSimpleName();
    /**
     * mVideoId holds the item's getVideoOrAlbumUrl value and is handed to setVid; a non-empty
     * mLocalVideoPath switches to local playback.
     */
    private String mVideoId, mLocalVideoPath;
    public static final String KEY_MERCHANT_VIDEO_AND_ALBUM = "merchant_video_and_album";
    private MerchantVideoAndAlbum mMerchantVideoAndAlbum;
    private IjkVideoView mVideoview;
    private MediaController mMediaController;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_video_and_album_detail);
        initData();
        initView();

    }

    /**
     * Stops the player and clears animations, focus and controller children once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoview.stopPlayback();
        mVideoview.clearAnimation();
        mVideoview.clearFocus();
        mMediaController.removeAllViews();
        mMediaController.removeAllViewsInLayout();
        mMediaController.clearAnimation();
        mMediaController.clearDisappearingChildren();
        mMediaController.clearFocus();
    }

    private void initData() {
        // Callers have to put the parcelable under this key, because a missing extra gives null
        // here and the next line then throws.
        mMerchantVideoAndAlbum = getIntent().getParcelableExtra(KEY_MERCHANT_VIDEO_AND_ALBUM);
        mVideoId = mMerchantVideoAndAlbum.getVideoOrAlbumUrl();
    }

    private void initView() {
        mProgressBar = (ProgressBar)findViewById(R.id.mLoadingProgress);
        mVideoview = (IjkVideoView) findViewById(R.id.mFullVideoiew);

        mMediaController = new MediaController(this, false);
        mVideoview.setMediaController(mMediaController);
        // 设置buffering indicator
        mVideoview.setMediaBufferingIndicator(mProgressBar);
        // 显示本地视频还是在线视频
        if (mLocalVideoPath == null || mLocalVideoPath.length() <= 0) {
            mVideoview.setVid(mVideoId, 3);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mVideoview.setVideoURI(Uri.parse(mLocalVideoPath));
        }
        // 设置画面比例
        mVideoview.setVideoLayout(3);

        // The prepared listener does nothing, and the error listener returns false without looking
        // at the reason.
        mVideoview.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {

            }
        });

        mVideoview.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason reason) {
                return false;
            }
        });

        mMediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
            @Override
            public void onVideoChange(int layoutType) {
                // The new layout is applied first. Types 0 to 3 then show their name in a long
                // toast, while any other value changes the layout without a toast.
                mVideoview.setVideoLayout(layoutType);
                switch(layoutType){
                    case 0:
                        Toast.makeText(MerchantVideoAndAlbumDetailActivity.this, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(MerchantVideoAndAlbumDetailActivity.this, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(MerchantVideoAndAlbumDetailActivity.this, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(MerchantVideoAndAlbumDetailActivity.this, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
