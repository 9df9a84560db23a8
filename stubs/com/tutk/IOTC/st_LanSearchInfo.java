package com.tutk.IOTC;

/**
 * Stand-in for the camera SDK's struct of one LAN search answer: the device's UID and IP as
 * zero-padded bytes, and its port.
 */
public class st_LanSearchInfo {
	public byte[] UID = new byte[21];
	public byte[] IP = new byte[16];
	public int port;
}
