package com.tutk.P2PCam264;

/**
 * One stored device as the screens see it: UUID tells apart entries for the same UID.
 */
public class DeviceInfo {
	public String UUID;
	public String UID;
	public String NickName;
	public int ChannelIndex;

	public DeviceInfo(String uuid, String uid, String nickname, int channelIndex) {
		UUID = uuid;
		UID = uid;
		NickName = nickname;
		ChannelIndex = channelIndex;
	}
}
