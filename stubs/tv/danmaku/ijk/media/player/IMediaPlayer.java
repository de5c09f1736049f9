// Stand-in for the ijkplayer's media player type (a native player), which can't be had here: the
// app's video listeners only name it.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
