package com.tutk.P2PCam264;

/**
 * One stored device as the screens see it: UUID tells apart entries for the same UID.
 */
public class DeviceInfo {
	public String UUID;
	public String UID;
	public String NickName;
	public int ChannelIndex;
	/** Connection state of its camera, one of Camera's CONNECTION_STATE_* codes (0 before any). */
	public int Status;
	/** The timestamp mode TimestempActivity last returned for it. */
	public int TimestempMode;

	public DeviceInfo(String uuid, String uid, String nickname, int channelIndex) {
		UUID = uuid;
		UID = uid;
		NickName = nickname;
		ChannelIndex = channelIndex;
	}
}
