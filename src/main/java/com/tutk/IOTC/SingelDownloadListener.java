package com.tutk.IOTC;

/**
 * Hears a SingleDownloadManager: each frame read; only the first size bytes of data are the frame.
 */
public interface SingelDownloadListener {
	void getDownload(byte[] data, int size);
}
