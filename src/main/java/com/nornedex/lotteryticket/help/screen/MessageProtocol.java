/*
 * Builds and parses the text form of remote-link messages. The sender fills the fields through the
 * setters and calls getProtocolString; the receiver rebuilds them with the String constructor and
 * reads them through the getters. Only the last field may hold separators, so a ':' inside any
 * other field shifts the parsed fields.
 */
package com.nornedex.lotteryticket.help.screen;

/**
 * One UDP datagram of the phone-remote link, as one text line:
 * version:senderType:senderDevice:commandNo:additionalSection
 * The additional section comes last, so it may itself contain ':'.
 */
public class MessageProtocol {
	private static final String SEPARATOR = ":";

	private String version;
	private String senderType;
	private String senderDevice;
	private int commandNo;
	private String additionalSection;

	public MessageProtocol() {
	}

	/**
	 * Parses a line written by getProtocolString. A line with fewer fields or a
	 * non-numeric command keeps the defaults (command 0, which nothing handles).
	 */
	public MessageProtocol(String protocolString) {
		// The limit of 5 stops splitting after the fourth ':', so "1:a:b:32:x:y" gives the section
		// "x:y". A null line throws NullPointerException.
		String[] fields = protocolString.split(SEPARATOR, 5);
		if (fields.length < 5) {
			return;
		}
		version = fields[0];
		senderType = fields[1];
		senderDevice = fields[2];
		try {
			// trim lets " 32 " parse as 32.
			commandNo = Integer.parseInt(fields[3].trim());
		} catch (NumberFormatException e) {
			commandNo = 0;
		}
		additionalSection = fields[4];
	}

	public String getProtocolString() {
		return version + SEPARATOR + senderType + SEPARATOR + senderDevice
				+ SEPARATOR + commandNo + SEPARATOR + additionalSection;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public String getSenderDevice() {
		return senderDevice;
	}

	public void setSenderDevice(String senderDevice) {
		this.senderDevice = senderDevice;
	}

	public int getCommandNo() {
		return commandNo;
	}

	public void setCommandNo(int commandNo) {
		this.commandNo = commandNo;
	}

	public String getAdditionalSection() {
		return additionalSection;
	}

	public void setAdditionalSection(String additionalSection) {
		this.additionalSection = additionalSection;
	}
}
