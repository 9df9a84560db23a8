package com.tutk.IOTC;

/**
 * Hears a LargeDownloadManager: the frames of a file as they come, and each queued file once it
 * is written.
 */
public interface LargeDownloadListener {
	void getDownload(byte[] data, int size, boolean isStart, boolean isEnd);

	void getFinish(String path);
}
