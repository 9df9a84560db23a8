/*
 * Callback for AV connection outcomes, naming the stream type and its result status.
 */
package com.tutk.IOTC;

public interface IAVConnectListener {
	void getAVconnectStatus(IAVConnectListener.ConnectType type,IAVConnectListener.ConnectStatus status);


	 enum  ConnectType{
	 	Video,
		Speak,
		Audio
	 }

	 enum ConnectStatus{
	 	AudioSuccess,
		AudioError,
		AudioTimeOut
	 }
}
