/*
 * Callback that receives one frame's buffer, length, type, header, number and codec id.
 */
package com.tutk.IOTC;

public interface OnFrameDataListener {
	public void onFrameData(Camera camera, int channelId, byte[] dataBuffer, int length, int frameType, byte[] header, int no, int codecId);
}
