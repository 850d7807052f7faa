// Stand-in for the Polyv video SDK's prepared callback, which no registry serves.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
    void onPrepared(IMediaPlayer mediaPlayer);
}
