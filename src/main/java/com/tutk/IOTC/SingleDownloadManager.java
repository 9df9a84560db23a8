/*
 * Downloads files from a camera one request at a time over an AV channel. Callers put file names
 * in mRequestQuene and call startDownload. RequestSenderThread then sends each name as a download
 * IO control and waits on responseLock until receiveIOCtrlData or SessionStartThread sets
 * answered. While recvReady is false, a response with a positive session id starts
 * SessionStartThread, which opens the AV client and starts DownloadReceiveThread. Later responses
 * only resend the recv-ready control. DownloadReceiveThread hands frame data to the listener while
 * download_list is non-empty, and stopDownload ends all threads and unregisters from the camera.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.core.convert.int32_t;
import com.tutk.core.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The manager sees every IO control the camera reports because it registers itself as a listener
 * in the constructor.
 */
public class SingleDownloadManager implements IRegisterIOTCListener {
	public RequestQuene mRequestQuene = new RequestQuene();
	private Object responseLock = new Object();
	/**
	 * Guarded by responseLock. The sender clears it before each request, and whichever path
	 * settles that request sets it.
	 */
	private boolean answered = false;
	private Object requestQueueLock = new Object();
	private int channelIndex = -1;

	private static String TAG = "SingleDownloadManager";

	private Camera camera;
	private SessionStartThread sessionThread;
	private RequestSenderThread requestThread;
	private DownloadReceiveThread receiveThread;

	/**
	 * SessionStartThread sets this and avIndex before it starts the receive thread, which copies
	 * both once at the start of run.
	 */
	private int remoteSessionId = -1;
	private int avIndex = -1;
	/**
	 * Once true it never goes back to false, so later positive responses skip session start.
	 */
	private boolean recvReady = false;
	/**
	 * Nothing in this class adds to or removes from this list. The receive loop reads frames only
	 * while it holds entries.
	 */
	public List<String> download_list = new ArrayList<String>();

	public SingleDownloadManager(Camera camera, int channelIndex) {
		this.camera = camera;
		this.channelIndex = channelIndex;
		// Only stopDownload undoes this registration.
		this.camera.registerIOTCListener(this);
	}

	private SingelDownloadListener downloadListener;

	public void setSingelDownloadListener(SingelDownloadListener listener) {
		downloadListener = listener;
	}

	/**
	 * Starts the sender the first time. Later calls only wake it so that it rechecks the queue,
	 * because Enqueue alone does not wake it.
	 */
	public void startDownload() {
		if (requestThread == null) {
			requestThread = new RequestSenderThread();
			requestThread.start();
		}
		synchronized (requestQueueLock) {
			requestQueueLock.notifyAll();
		}
	}

	/**
	 * The sender stops first so no new request goes out, then the receiver, which also stops the
	 * AV client if its index is valid. Afterwards the manager no longer receives IO control
	 * responses.
	 */
	public void stopDownload() {
		if (requestThread != null) {
			requestThread.stopSend();
			requestThread.interrupt();
			requestThread = null;
		}
		if (receiveThread != null) {
			receiveThread.stopReceive();
			receiveThread.interrupt();
			receiveThread = null;
		}
		if (sessionThread != null) {
			sessionThread.interrupt();
			sessionThread = null;
		}
		camera.unregisterIOTCListener(this);
	}

	public void unregisterSingleDownload() {
		downloadListener = null;
	}

	/**
	 * A FIFO of file names guarded by its own monitor. On an empty queue Dequeue returns null
	 * instead of throwing.
	 */
	public class RequestQuene {  
	  
        LinkedList<String> queue = new LinkedList<String>();  
  
        public synchronized boolean isEmpty() {  
            return queue.isEmpty();  
        }  
  
        public synchronized void Enqueue(String id) {  
            queue.addLast(id);  
        }  
  
        public synchronized String Dequeue() { 
        	return queue.isEmpty() ? null : queue.removeFirst();
        }

		public synchronized void removeAll() {
			if (!queue.isEmpty()) {
				queue.clear();
			}
		}
	}

	/**
	 * Opens the AV client outside the listener callback. Its avIndex shadows the outer field and
	 * is copied out only on success.
	 */
	private class SessionStartThread extends Thread {
		private int sessionIndex = -1;
		private int avIndex = -1;
		private int[] resendCount = new int[1];
		private int[] serviceType = new int[1];
		private boolean running = false;

		public SessionStartThread(int remoteSessionId) {
			sessionIndex = remoteSessionId;
		}

		@Override
		public void run() {
			running = true;

			if (sessionIndex > 0) {
				// resendCount and serviceType are one-element out-parameters filled by the call.
				avIndex = AVAPIs.avClientStart2(camera.getMSID(), "admin",
						"888888", 30, serviceType, sessionIndex,
						resendCount);
				
				Log.i(TAG,"avClientStart2 " + avIndex + " resend =  " + resendCount[0] );
				// A negative index is a failure.
				if (avIndex >= 0) {
					remoteSessionId = sessionIndex;
					SingleDownloadManager.this.avIndex = avIndex;
					recvReady = true;
					camera.sendIOCtrl(
							0,
							2130706434,
							AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq
									.parseContent(sessionIndex));

					// The sender is woken only after the recv-ready control is sent, so the next
					// download request always follows it.
					synchronized (responseLock) {
						answered = true;
						responseLock.notifyAll();
					}

					if (receiveThread == null) {
						receiveThread = new DownloadReceiveThread();
						receiveThread.start();
					}
				} else {
					// The next accepted response tries again; the sender goes on.
					sessionThread = null;
					synchronized (responseLock) {
						answered = true;
						responseLock.notifyAll();
					}
				}
			}
		}
	}

	private class DownloadReceiveThread extends Thread {
		private int sessionIndex = -1;
		private int avIndex = -1;

		private int[] resendCount = new int[1];
		private int[] serviceType = new int[1];

		private boolean running = false;

		/**
		 * Uses the index copied in run. If run has not copied it yet, the -1 skips the stop.
		 */
		public void stopReceive() {
			running = false;
			if (avIndex >= 0) {
				AVAPIs.avClientStop(avIndex);
			}
		}

		@Override
		public void run() {
			running = true;
			avIndex = SingleDownloadManager.this.avIndex;
			sessionIndex = SingleDownloadManager.this.remoteSessionId;
			
			while (running) {
				if (avIndex >= 0) {
					// Frames are read only while download_list is non-empty. Otherwise the thread
					// parks on responseLock until the next answer.
					while (download_list.size() > 0 && running) {
						// A fresh 256 KiB buffer and out-parameters are made for each frame.
						// nReadSize starts negative so the read runs at least once.
						byte[] m_frame = new byte[256 * 1024];
						int[] outBufSize = new int[1];
						int[] outFrmSize = new int[1];
						int[] outFrmInfoBufSize = new int[1];
						int[] outFrmNo = new int[1];
						int nReadSize = -1;
						byte[] outFrmInfoBuf = new byte[16];
						// A negative read is retried every 200 ms. A positive read ends the loop
						// after the listener call, and a read of zero ends it with no callback.
						while (nReadSize < 0 && running) {
							nReadSize = AVAPIs.avRecvFrameData2(avIndex, m_frame,
									m_frame.length, outBufSize, outFrmSize,
									outFrmInfoBuf, outFrmInfoBuf.length,
									outFrmInfoBufSize, outFrmNo);
							
							Log.i(TAG,"nReadSize = " + nReadSize);
							if (nReadSize > 0) {
								if (downloadListener != null) {
									downloadListener.getDownload(m_frame, nReadSize);
								}
							}
							// An interrupt is only logged here. The loop still ends because
							// stopReceive clears running before stopDownload interrupts.
							try {
								this.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// wait next start request
				synchronized (responseLock) {
					try {
						// Every notifyAll on responseLock wakes this thread to recheck
						// download_list, including those meant for the sender.
						responseLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private class RequestSenderThread extends Thread {
		private boolean running = false;

		public void stopSend() {
			running = false;
		}

		@Override
		public void run() {
			running = true;
			while (running) {
				if (!mRequestQuene.isEmpty()) {
					String request = mRequestQuene.Dequeue();
					Log.i(TAG,"send req = " + request);
					// This is cleared before the send, so an answer that arrives after the send is
					// seen by the wait below.
					answered = false;
					camera.sendIOCtrl(
							0,
							2130706436,
							AVIOCTRLDEFs.SMsgAVIoctrlDownloadReq.parseContent(
									channelIndex, request,
									(byte) 2));
					// Only one request is in flight at a time. The sender blocks here until an
					// answer or a finished session start calls notifyAll on responseLock, unless
					// that came before this wait.
					synchronized (responseLock) {
						try {
							while (!answered) {
								responseLock.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					// wait for new request
					synchronized (requestQueueLock) {
						try {
							// Woken by startDownload. During a stop, the interrupt lands here and
							// the loop exits because running is already false.
							requestQueueLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	// listener
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			final byte[] data) {
		// Callbacks from any other camera are ignored.
		if (this.camera != camera)
			return;

		switch (avIOCtrlMsgType) {
		// Response layout as read here: a 32-bit session id at byte offset 4 and a result byte at
		// offset 8. Only a positive id with result 2 goes further; result 2 without one (no such
		// file) lets the sender go on.
		case 2130706437: {
			int sessionID = int32_t.toInteger(data, 4);
			byte result = data[8];
			Log.i(TAG,"DOWNLOAD FILE RESP " + sessionID + " " + result);
			if (sessionID > 0 && this.camera != null && result == 2) {
				if (!recvReady) {
					// While a start is in progress, duplicate responses are dropped without
					// setting answered, so the sender waits for the thread to finish.
					if (sessionThread == null) {
						sessionThread = new SessionStartThread(sessionID);
						sessionThread.start();
					}
				} else {
					// With the session already open, readiness is announced again with the new id
					// and the sender is released at once.
					this.camera.sendIOCtrl(
							0,
							2130706434,
							AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(sessionID));
					synchronized (responseLock) {
						answered = true;
						responseLock.notifyAll();
					}
				}
			} else if (result == 2) {
				synchronized (responseLock) {
					answered = true;
					responseLock.notifyAll();
				}
			}
		}
			break;
		}
	}

	/**
	 * The remaining callbacks are required by the interface and do nothing here.
	 */
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
			byte[] buf, int length, int pFrmNo, byte[] pFrmInfoBuf,
			boolean isIframe, int codecId) {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}
}
