/*
 * Holds the name, IP, host name and MAC of one device on the remote link as strings, each set
 * separately.
 */
package com.nornedex.lotteryticket.help.screen;

/**
 * A device seen on the UDP link.
 */
public class User {
	private String deviceName;
	private String ip;
	private String hostName;
	private String mac;

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
