/*
 * Pulls files from a camera over a separate AV channel, in one of two modes. Single mode hands one
 * stream to listeners chunk by chunk. Multi mode saves queued requests to local paths. Each mode
 * has its own worker thread, created on the first start and later woken by notifyAll on its lock;
 * stopDownload stops and drops both workers. The multi worker dequeues a request and sends a
 * download IOCtrl. It then waits on responseLock until receiveIOCtrlData, which the camera calls
 * because this object is its registered listener, stores the returned channel and sets responded.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.core.convert.int32_t;
import com.tutk.core.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class LargeDownloadManager implements IRegisterIOTCListener{
	
	private static String TAG = "LargeDownloadManager";
	
	private Camera camera;
	/**
	 * Camera channel written into each multi-mode download request; the single worker uses the
	 * channel given to startDownload instead.
	 */
	private int channel = -1;
	
	/**
	 * Null until the first startDownload and again after stopDownload, so the next start builds a
	 * new thread.
	 */
	private SingleDownloadThread singleThread;
	/**
	 * The single worker waits here after each transfer; startDownload's notifyAll makes it run
	 * another pass on the same AV client.
	 */
	private Object singleLock = new Object();
	
	private MultiDownloadThread multiThread; 
	/**
	 * Guards responded: the worker clears it before sending a request, and receiveIOCtrlData sets
	 * it on a success response.
	 */
	private Object responseLock = new Object();
	private Object multiLock = new Object();
	private boolean responded = false;
	
	private ArrayList<LargeDownloadListener> listeners = new ArrayList<LargeDownloadListener>();
	private ArrayList<String> pendingItems = new ArrayList<String>();
	
	/**
	 * Callers enqueue here and then call startMultiDownload to wake the worker; Enqueue alone does
	 * not wake a worker waiting on multiLock.
	 */
	public RequestQuene mRequestQuene = new RequestQuene();
	
	/**
	 * Registers at once so download responses reach receiveIOCtrlData.
	 */
	public LargeDownloadManager(Camera camera, int channel){
		this.camera = camera;
		this.channel = channel;
		this.camera.registerIOTCListener(this);
	}
	
	/**
	 * If the thread already exists, it is only woken; the downloadChannel passed now is ignored
	 * because the thread keeps the one it was built with.
	 */
	public void startDownload(int downloadChannel, LargeDownloadListener listener){
		if(singleThread == null){
			singleThread = new SingleDownloadThread(downloadChannel);
			singleThread.start();
		}
		else{
			synchronized (singleLock) {
				singleLock.notifyAll();
			}
		}
		
		// The contains check keeps a listener from being added twice, so each listener gets each
		// callback once.
		if(listeners.contains(listener) == false){
			listeners.add(listener);
		}
		
	}
	
	public void startMultiDownload(LargeDownloadListener listener){
		// Registers again because stopDownload removes this object from the camera.
		camera.registerIOTCListener(this);
		if(multiThread == null){
			multiThread = new MultiDownloadThread();
			multiThread.start();
		}
		else{
			synchronized (multiLock) {
				multiLock.notifyAll();
			}
		}
		
		if(listeners.contains(listener) == false){
			listeners.add(listener);
		}
		
	}
	
	/**
	 * stopTransfer clears the running flag and stops the AV client so a blocked receive can
	 * return. interrupt then breaks a lock wait or sleep, after which the loops see running false
	 * and end.
	 */
	public void stopDownload(){
		if(singleThread != null){
			singleThread.stopTransfer();
			singleThread.interrupt();
			singleThread = null;
		}
		if(multiThread != null){
			multiThread.stopTransfer();
			multiThread.interrupt();
			multiThread = null;
		}
		// Stopping also detaches from the camera, so this manager stops getting IOCtrl responses
		// after that, until startMultiDownload attaches it again.
		camera.unregisterIOTCListener(this);
	}
	
	public void unregisterLargeDownload(LargeDownloadListener listener){
		if(listeners.contains(listener) == true){
			listeners.remove(listener);
		}
	}
	
	public void addItem(String item){
		pendingItems.add(item);
	}
	
	/**
	 * Only IOCtrl responses matter here; the frame, session and channel callbacks do nothing.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {	
	}
	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf,
			int length, final int pFrmNo, byte[] pFrmInfoBuf ,boolean isIFrame, int codecId) {
	}
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
	{
		// Responses from any other camera are ignored.
		if(this.camera == camera){
			switch (avIOCtrlMsgType) 
			{
				// download file response
				case 2130706437:
					{
						// As read here, bytes 4 to 7 hold the download channel as a 32-bit int and
						// byte 8 a result. Only 0 releases the worker; any other value leaves
						// responded false, so the worker keeps waiting.
						int downloadChannel = int32_t.toInteger(data, 4);
						Log.i(TAG, "DOWNLOAD_FILE_RESP " + downloadChannel + " perpose " + data[8] );
						if(data[8] == 0){
							// The channel is stored before responded is set, so the woken worker
							// sees the new channel.
							if(multiThread != null){
								multiThread.setDownloadChannel(downloadChannel);
							}
							synchronized (responseLock) {
								responded = true;
								responseLock.notifyAll();
							}
						}
						
					}
					break;
			}
		}
	}
	
	private class SingleDownloadThread extends Thread{
		
		/**
		 * Stays -1 only if -1 was passed in; run then does nothing and the thread ends.
		 */
		private int downloadChannel = -1;
		private int avIndex = -1;
		/**
		 * One-element arrays serve as out-parameters for avClientStart2.
		 */
		private int resendCountOut[] = new int[1];
		private int serviceTypeOut[] = new int[1];
		private boolean running = false;
		
		public SingleDownloadThread(int channel){
			downloadChannel = channel;
		}
		
		public void stopTransfer(){
			running = false;
			if(avIndex >= 0){
				AVAPIs.avClientStop(avIndex);
			}
		}
		
		@Override
		public void run() {
			
			running = true;
			
			// With a negative channel, run returns at once, and a later startDownload only
			// notifies a thread that has already ended.
			if(downloadChannel >= 0){
			
				// The client is started once per thread and reused on every outer pass. A negative
				// avIndex is logged, and the thread waits for the next wake-up without retrying.
				avIndex = AVAPIs.avClientStart2(camera.getMSID(), "admin", "888888", 30, serviceTypeOut, downloadChannel, resendCountOut);

				while(running == true){
					
					if(avIndex >= 0){
						
						// client receive ready request
						camera.sendIOCtrl(0, 2130706434,
								AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(downloadChannel));
						
						// This 256 KiB buffer is reused for every frame of the pass, and listeners
						// get the same array each time, so they must copy what they keep.
						byte[] frameData = new byte[256 * 1024];
						int[] frameSize = new int[1];
						int[] outFrmSize = new int[1];
						int[] outFrmInfoBufSize = new int[1];
						byte[] frameInfo = new byte[16];
						int[] pExpectedFrameNo = new int[1];
						
						boolean isStart = false;
						boolean isEnd = false;
						
						// Reads until a frame flagged as end, or until stopped. Frames before the
						// first start-flagged one are skipped, and the continue also skips the 200
						// ms pause.
						while(!isEnd && running){
							int nReadSize = AVAPIs.avRecvFrameData2(avIndex, frameData, frameData.length, 
									frameSize, outFrmSize, frameInfo, frameInfo.length, outFrmInfoBufSize, pExpectedFrameNo);
							
							Log.i(TAG, "nReadSize = " + nReadSize);
							
							// A read of zero or less just pauses and reads again, so a receive
							// that keeps failing loops until stopTransfer.
							if(nReadSize > 0){
								byte END = frameInfo[13];
								byte START = frameInfo[12];
								
								Log.i(TAG, "END = " + END + "START = " + START + " " + pExpectedFrameNo[0]);
								
								if(isStart == false){
									if(START == 1){
										isStart = true;
									}
									else{
										continue;
									}
								}
								
								// The first frame of a file (expected frame number 0, start flag
								// 1) begins with a 72-byte path field. Here it is only logged and
								// still reaches listeners as part of the data.
								if(pExpectedFrameNo[0] == 0 && START == 1){
									//get path name
									String path = new String(frameData, 0, 72);
									Log.i(TAG, "path = " + path);
								}
								
								
								if(listeners.size() > 0){
									
									// For example, START 1 and END 0 reach listeners as isStart
									// true, isEnd false.
									boolean isStart_ = START == 1 ? true : false;
									boolean isEnd_ = END == 1 ? true : false;
									
									for (LargeDownloadListener listener : listeners) {
										listener.getDownload(frameData, nReadSize, isStart_, isEnd_);
									}
									
								}
								
								if(END == 1){
									isEnd = true;
								}
							}
							try { Thread.sleep(200); } catch (InterruptedException e) {e.printStackTrace();}
						}	
					}
					else{
						Log.i("LargeDownloadManager", "client start err " + avIndex);
					}
					
					// After a transfer or a failed start, the thread parks until startDownload
					// notifies it, then runs another pass.
					synchronized (singleLock) {
						try {
							singleLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		}
		
	}
	
	private class MultiDownloadThread extends Thread{
		
		private int downloadChannel = -1;
		private int avIndex = -1;
		/**
		 * Channel the current AV client was started on, or -1 when there is none; compared with
		 * downloadChannel to decide whether to restart the client.
		 */
		private int clientChannel = -1;
		private int resendCountOut[] = new int[1];
		private int serviceTypeOut[] = new int[1];
		private boolean running = false;
		/**
		 * True while a file is being written; stopTransfer deletes store_path only in that case,
		 * so a finished file is kept.
		 */
		private boolean incomplete = true;
		
		private RequestQuene.DownloadInfo currentRequest;
		private String store_path;
		
		public void stopTransfer(){
			running = false;
			if(avIndex >= 0){
				AVAPIs.avClientStop(avIndex);
			}
			if(incomplete && store_path != null){
				File file = new File(store_path);
				if(file.exists()){
					file.delete();
				}
			}
		}
		
		public void setDownloadChannel(int channel){
			downloadChannel = channel;
		}
		
		@Override
		public void run() {
			
			running = true;
			
			// Each pass serves one queued request, or waits on multiLock when the queue is empty.
			while(running){
				if(!mRequestQuene.isEmpty()){
					currentRequest = mRequestQuene.Dequeue();
					
					// download file request
					responded = false;
					camera.sendIOCtrl(0, 2130706436
							, AVIOCTRLDEFs.SMsgAVIoctrlDownloadReq.parseContent(channel, currentRequest.req_path, (byte)0));
					synchronized (responseLock) {
						try {
							// Blocks until receiveIOCtrlData has seen a success response, which may
							// come before this wait. The downloadChannel is set before that, so it is
							// valid here.
							while(!responded){
								responseLock.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}				
					
					// The AV client is started once for a download channel and reused for later
					// queued requests on it; a request without a channel (-1) is skipped.
					if(clientChannel != downloadChannel && downloadChannel >= 0){
						if(avIndex >= 0){
							AVAPIs.avClientStop(avIndex);
						}
						avIndex = AVAPIs.avClientStart2(camera.getMSID(), "admin", "888888", 30, serviceTypeOut, downloadChannel, resendCountOut);
						clientChannel = avIndex >= 0 ? downloadChannel : -1;
					}
					
					// If the client failed to start, clientChannel is -1, so the request is
					// dropped without any listener callback. For example, response channel 3
					// starts a client, a later 3 reuses it, and a 4 restarts it.
					if(avIndex >= 0 && clientChannel == downloadChannel){
						
						// client receive ready request
						camera.sendIOCtrl(0, 2130706434,
								AVIOCTRLDEFs.SMsgAVIoctrlSetClientRecvReadyReq.parseContent(downloadChannel));
						
						byte[] frameData = new byte[256 * 1024];
						int[] frameSize = new int[1];
						int[] outFrmSize = new int[1];
						int[] outFrmInfoBufSize = new int[1];
						byte[] frameInfo = new byte[16];
						int[] pExpectedFrameNo = new int[1];
						
						boolean isStart = false;
						boolean isEnd = false;
						// Reset for each request, so stopTransfer judges only the file being
						// written now.
						incomplete = true;
						boolean failed = false;
						// Kept in a field so stopTransfer, called from another thread, knows which
						// file to delete.
						store_path = currentRequest.store_path;
						FileOutputStream fout;
						// FileOutputStream on an existing path truncates it, so an earlier file at
						// store_path is overwritten.
						File file = new File(store_path);
						try {
							// If the file can't be opened, fout is null; writes then throw and are
							// only logged, but frames are still read until END. A file with a failed
							// write is not reported finished.
							fout = new FileOutputStream(file.getPath());
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							fout = null;
						}
						
						while(!isEnd && running){
							int nReadSize = AVAPIs.avRecvFrameData2(avIndex, frameData, frameData.length, 
									frameSize, outFrmSize, frameInfo, frameInfo.length, outFrmInfoBufSize, pExpectedFrameNo);
							
							Log.i(TAG, "nReadSize = " + nReadSize);
							
							if(nReadSize > 0){
								byte END = frameInfo[13];
								byte START = frameInfo[12];
								
								Log.i(TAG, "END = " + END + "START = " + START + " " + pExpectedFrameNo[0]);
								
								if(isStart == false){
									if(START == 1){
										isStart = true;
									}
									else{
										continue;
									}
								}
								
								
								try {
									// A start frame carries a 72-byte path header first, and only
									// the bytes after it go to the file. For example, nReadSize
									// 1000 writes 928 bytes from offset 72; later frames are
									// written whole.
									if(START == 1){
										String path = new String(frameData, 0, 72);
										Log.i(TAG, "path = " + path);
										fout.write(frameData, 72, nReadSize - 72);
									}
									else{
										fout.write(frameData, 0, nReadSize);
									}
								} catch (Exception e) {
									e.printStackTrace();
									failed = true;
								}
								
								// The end frame marks the file complete even after a failed write,
								// but listeners get req_path only when every write succeeded.
								if(END == 1){
									isEnd = true;
									incomplete = false;
									
									if(!failed && listeners.size() > 0){
										
										for (LargeDownloadListener listener : listeners) {
											listener.getFinish(currentRequest.req_path);
										}
										
									}
								}
								
							}
							try { Thread.sleep(200); } catch (InterruptedException e) {e.printStackTrace();}
						}	
						if(fout != null){
							try {
								fout.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else{
					// Woken by startMultiDownload's notifyAll. An interrupt from stopDownload ends
					// the wait, and with running already false the loop exits.
					synchronized (multiLock) {
						try {
							multiLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * FIFO of download requests. Every method locks the queue object, so callers can Enqueue while
	 * the worker takes from the front.
	 */
	public class RequestQuene{
		LinkedList<DownloadInfo> queue = new LinkedList<DownloadInfo>();
		
		public class DownloadInfo{
			public String req_path;
			public String store_path;
			
			public DownloadInfo(String req, String store){
				req_path = req;
				store_path = store;
			}
		}
		
		public synchronized boolean isEmpty(){
			return queue.isEmpty();
		}
		
		public synchronized void Enqueue(String req, String store){
            queue.addLast(new DownloadInfo(req,  store));
        }

        public synchronized DownloadInfo Dequeue(){
            // Returns null on an empty queue instead of throwing.
            return queue.isEmpty() ? null : queue.removeFirst();
        }
        
        public synchronized void removeAll(){
        	if(queue.isEmpty() == false){
        		queue.clear();
        	}
        }
	}
	
}
