/*
 * Callback for KalayVideoDownload: it receives 0 when the file is saved and 1 on failure.
 */
package general;

public interface IVideoDownloadCallback {
    public void getVideoDownloadStatus(int kalay_video_download);
}
