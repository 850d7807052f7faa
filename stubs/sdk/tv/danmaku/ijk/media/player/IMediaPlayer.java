// Stand-in for ijkplayer's IMediaPlayer, which no registry serves: the player handed to the
// prepared callback. Nothing here decodes or plays media.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
