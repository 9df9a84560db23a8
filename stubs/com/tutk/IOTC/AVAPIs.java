package com.tutk.IOTC;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the camera SDK's native AV layer: client channels on an IOTC session, carrying
 * io-control messages both ways and frames from the device (CameraDevice), in this process. An AV
 * index is an index that is never reused.
 */
public class AVAPIs {
	public static final int AV_ER_INVALID_INDEX = -1;
	public static final int AV_ER_WRONG_PASSWORD = -2;
	public static final int AV_ER_TIMEOUT = -3;
	public static final int AV_ER_DATA_NOREADY = -4;

	static final List<Channel> channels = new CopyOnWriteArrayList<Channel>();

	/** A device answers an io-control request after this network round trip. */
	static final int ANSWER_DELAY_MS = 100;

	/** One client channel: io-control answers ({type, data, due time}) and frames ({data, info}) from the device. */
	static class Channel {
		final IOTCAPIs.Session session;
		final int channel;
		volatile boolean stopped;
		int frameNo;
		final BlockingQueue<Object[]> ioctrls = new LinkedBlockingQueue<Object[]>();
		final BlockingQueue<byte[][]> frames = new LinkedBlockingQueue<byte[][]>();

		Channel(IOTCAPIs.Session session, int channel) {
			this.session = session;
			this.channel = channel;
		}

		boolean open() {
			return !stopped && !session.closed;
		}
	}

	/** Opens the given channel of session sid if the device lets this client in; the AV index or an error. */
	public static synchronized int avClientStart2(int sid, String account, String password, int timeoutSec,
			int[] serviceType, int channel, int[] resendCount) {
		IOTCAPIs.Session session = IOTCAPIs.session(sid);
		if (session == null) return AV_ER_INVALID_INDEX;
		int err = session.device.admit(session, channel, password);
		if (err < 0) return err;
		channels.add(new Channel(session, channel));
		return channels.size() - 1;
	}

	public static void avClientStop(int avIndex) {
		Channel ch = channel(avIndex);
		if (ch != null) ch.stopped = true;
	}

	/** Hands an io-control request to the device and returns once it is acknowledged; its answers come through avRecvIOCtrl. */
	public static int avSendIOCtrl(int avIndex, int type, byte[] data, int size) {
		Channel ch = channel(avIndex);
		if (ch == null) return AV_ER_INVALID_INDEX;
		ch.session.device.ioctrl(ch, type, Arrays.copyOf(data, size));
		try {
			Thread.sleep(ch.session.device.ackMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return 0;
	}

	/** The next io-control answer: its size, AV_ER_TIMEOUT when none came in time. */
	public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buf, int bufSize, int timeoutMs) {
		Channel ch = channel(avIndex);
		if (ch == null) return AV_ER_INVALID_INDEX;
		Object[] msg;
		try {
			msg = ch.ioctrls.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return AV_ER_TIMEOUT;
		}
		if (msg == null) return AV_ER_TIMEOUT;
		long wait = (Long) msg[2] - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				return AV_ER_TIMEOUT;
			}
		}
		byte[] data = (byte[]) msg[1];
		type[0] = (Integer) msg[0];
		System.arraycopy(data, 0, buf, 0, Math.min(data.length, bufSize));
		return data.length;
	}

	/** The next frame without waiting: its size, with its 16-byte info and number; AV_ER_DATA_NOREADY when none is there. */
	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] outBufSize, int[] outFrmSize,
			byte[] frameInfo, int infoSize, int[] outInfoSize, int[] outFrmNo) {
		Channel ch = channel(avIndex);
		if (ch == null) return AV_ER_INVALID_INDEX;
		byte[][] frame = ch.frames.poll();
		if (frame == null) return AV_ER_DATA_NOREADY;
		System.arraycopy(frame[0], 0, buf, 0, frame[0].length);
		System.arraycopy(frame[1], 0, frameInfo, 0, Math.min(frame[1].length, infoSize));
		outBufSize[0] = outFrmSize[0] = frame[0].length;
		outInfoSize[0] = frame[1].length;
		outFrmNo[0] = ch.frameNo++;
		return frame[0].length;
	}

	/** The open client channel with that number on a session, or null. */
	static Channel find(IOTCAPIs.Session session, int channel) {
		for (Channel ch : channels) {
			if (ch.session == session && ch.channel == channel && ch.open()) return ch;
		}
		return null;
	}

	static Channel channel(int avIndex) {
		if (avIndex < 0 || avIndex >= channels.size()) return null;
		Channel ch = channels.get(avIndex);
		return ch.open() ? ch : null;
	}
}
