package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * What a Camera reports to its registered listeners: session state (see Camera's
 * CONNECTION_STATE_* codes), channel state, frames and io-control answers.
 */
public interface IRegisterIOTCListener {
	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int pFrmNo,
			byte[] pFrmInfoBuf, boolean isIframe, int codecId);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);
}
