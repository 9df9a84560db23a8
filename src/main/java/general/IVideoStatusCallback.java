/*
 * Callback for KalayVideoView: getVideoStatus(0) on a replay from the end, and getFail on a
 * playback error.
 */
package general;

public interface IVideoStatusCallback {
    public void getVideoStatus(int kalay_video_play_status);
    public void getFail();
}
