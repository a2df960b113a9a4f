/*
 * Runs a UDP discovery and messaging endpoint on MessageConst.PORT: connectSocket binds a reusable
 * socket and starts one listener thread executing run, which decodes each GBK datagram into a
 * MessageProtocol, switches on the low byte of its command number, updates the users map and posts
 * events to BaseActivity. Replies and the broadcasts from noticeOnline and noticeOffline go
 * through sendUdpData, which sends each packet on its own thread. Clearing onWork through
 * disconnectSocket ends the loop, whose exit path closes the socket and clears udpThread so
 * connectSocket can start afresh.
 */
package com.nornedex.tv.lotteryticket.network;

import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.nornedex.lotteryticket.help.screen.MessageConst;
import com.nornedex.lotteryticket.help.screen.MessageProtocol;
import com.nornedex.lotteryticket.help.screen.User;
import com.nornedex.tv.lotteryticket.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class NetServerHelper implements Runnable {
	private static final String TAG = "NetServerHelper";
	private static final int BUFFERLENGTH = 1024;
	private static NetServerHelper instance = null;// 保证此类的实例是唯一的
	public static String BandingIp = "";

	// 工作的标志
	private volatile boolean onWork = false;
	// 当前用户的设备名
	private String devicesName = Build.MODEL;
	private Thread udpThread = null;
	// UDP的SOCKET
	private DatagramSocket udpSocket = null;
	// 接收数据包
	private DatagramPacket udpResPacket = null;
	// 接收缓冲数据区
	private byte[] resBuffer = new byte[BUFFERLENGTH];
	// 在线用户表
	private Map<String, User> users = new HashMap<String, User>();

	private String selfName;

	private NetServerHelper() {
		// Sets the shared MessageConst.ISCLIENT flag before choosing selfName, so a new helper
		// always names itself "server"; run reads the same flag on every packet, so the
		// client-only branches stay off unless other code sets it back to true.
		MessageConst.ISCLIENT = false;
		if (MessageConst.ISCLIENT) {
			selfName = "client";
		} else {
			selfName = "server";
		}
	}

	public static NetServerHelper newInstance() {
		if (instance == null) {
			instance = new NetServerHelper();
		}
		return instance;
	}

	@Override
	public void run() {

		// onWork is only checked between datagrams, because receive blocks; disconnectSocket
		// therefore takes effect after the next packet arrives or the socket fails.
		while (onWork) {
			try {
				udpSocket.receive(udpResPacket);
			} catch (IOException e) {
				// A receive failure, such as the socket being closed, tears everything down here
				// and leaves the loop, so connectSocket must be called again to listen.
				onWork = false;
				if (udpResPacket != null) {
					udpResPacket = null;
				}

				if (udpSocket != null) {
					udpSocket.close();
					udpSocket = null;
				}

				udpThread = null;
				Log.e(TAG, "UDP数据包接收失败！线程停止");
				break;
			}

			if (udpResPacket.getLength() == 0) {
				Log.i(TAG, "无法接收UDP数据或者接收到的UDP数据为空");
				continue;
			}

			// 分析UDP数据
			String ipmsgStr = "";
			try {
				ipmsgStr = new String(resBuffer, 0, udpResPacket.getLength(),
						"gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.e(TAG, "接收数据时，系统不支持GBK编码");
			}
			Log.i(TAG, "接收到的UDP数据内容为:" + ipmsgStr);
			// 解析UDP数据,得到通信的版本号，发送人昵称何命令字
			MessageProtocol ipmsgPro = new MessageProtocol(ipmsgStr);
			int commandNo = ipmsgPro.getCommandNo();
			// 高8位清零，截断，得到main命令
			int command = commandNo & 0xFF;

			switch (command) {
			case MessageConst.IPMSG_BR_ENTRY:
				/* 无附加信息，新用户加入 添加到用户表 */
				if (MessageConst.ISCLIENT
						&& ipmsgPro.getSenderType().equals("server")) {// 服务端
					// 添加服务端到用户表
					addUser(ipmsgPro);
				}
				// 通过发送添加用户消息通知Handler更新界面
				BaseActivity.sendEmptyMessage(MessageConst.IPMSG_BR_ENTRY);
				// 回应上线应答消息
				MessageProtocol ipmsgSend = new MessageProtocol();
				// The answer goes back to the sender's own address and source port, unlike the
				// binding echo below, which always targets MessageConst.PORT.
				ipmsgSend.setVersion(String.valueOf(MessageConst.VERSION));
				ipmsgSend.setSenderType(selfName);
				ipmsgSend.setSenderDevice(devicesName);
				ipmsgSend.setCommandNo(MessageConst.IPMSG_ANSENTRY);
				ipmsgSend.setAdditionalSection(selfName);
				// 向刚刚上线的用户发送应答上线消息
				sendUdpData(ipmsgSend.getProtocolString(),
						udpResPacket.getAddress(), udpResPacket.getPort());
				break;
			case MessageConst.IPMSG_BR_EXIT:
				/* 无附加信息，用户下线 在用户表中把该用户删除 */
				String userIp = udpResPacket.getAddress().getHostAddress();
				// Keyed by sender IP, matching addUser; removing an IP that was never added does
				// nothing, but the UI is still notified.
				users.remove(userIp);
				BaseActivity.sendEmptyMessage(MessageConst.IPMSG_BR_EXIT);
				Log.i(TAG, "根据下线报文成功删除ip为" + userIp + "的用户");
				break;
			case MessageConst.IPMSG_ANSENTRY:
				/* 无附加信息，接收到用户上线通报后，返回的应答消息 添加到用户表 */
				if (MessageConst.ISCLIENT
						&& ipmsgPro.getSenderType()
								.equals("server")) {
					addUser(ipmsgPro);
					BaseActivity.sendEmptyMessage(MessageConst.IPMSG_ANSENTRY);
				}
				break;
			case MessageConst.IPMSG_SENDMSG:
				/* 消息发送模块 */
				String senderType = ipmsgPro.getSenderType();
				// 对于服务器而言
				if (!MessageConst.ISCLIENT
						&& senderType.equals("client")) {// 发送方为客户端
					String senderIp = udpResPacket.getAddress()
							.getHostAddress();
					String additionStr = ipmsgPro.getAdditionalSection();
					if (additionStr.equals(String.valueOf(MessageConst.IPMSG_BANDING))) {// 绑定请求，原样回应
						MessageProtocol ipmsgBand = new MessageProtocol();
						ipmsgBand.setVersion(String.valueOf(MessageConst.VERSION));
						ipmsgBand.setSenderType(selfName);
						ipmsgBand.setSenderDevice(devicesName);
						ipmsgBand
								.setCommandNo(MessageConst.IPMSG_SENDMSG);
						ipmsgBand.setAdditionalSection(String.valueOf(MessageConst.IPMSG_BANDING));

						sendUdpData(ipmsgBand.getProtocolString(),
								udpResPacket.getAddress(), MessageConst.PORT);
					} else {
						Message msg = new Message();
						// what carries the full commandNo, high bits included, not the masked
						// command used by the switch.
						msg.what = ipmsgPro.getCommandNo();
						msg.obj = additionStr;
						BaseActivity.sendMessage(msg);
					}

					 Log.i("joychang", "来自ip：" + senderIp + "的消息");
				}
				break;
			}

			if (udpResPacket != null) {
				// receive shrinks the packet length to the last datagram's size; restoring it to
				// the full buffer keeps later, longer datagrams from being cut short.
				udpResPacket.setLength(BUFFERLENGTH);
			}

		}

		if (udpResPacket != null) {
			udpResPacket = null;
		}

		if (udpSocket != null) {
			udpSocket.close();
			udpSocket = null;
		}

		udpThread = null;

	}

	/**
	 * 绑定UDP端口并开始监听
	 * 
	 * @return 是否成功
	 */
	public boolean connectSocket() {
		// Calling this again while a socket exists reuses it and its packet; startThread only
		// starts a listener if none is recorded.
		boolean result = false;
		try {
			if (udpSocket == null) {
				// shared port, so that a phone app on the same host can bind 2313 too
				DatagramSocket socket = new DatagramSocket(null);
				// SO_REUSEADDR has to be set before bind, which is why the socket is created
				// unbound.
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress(MessageConst.PORT));
				udpSocket = socket;
				Log.i(TAG, "connectSocket()....绑定UDP端口2313成功");
			}

			if (udpResPacket == null) {
				udpResPacket = new DatagramPacket(resBuffer, BUFFERLENGTH);
			}

			onWork = true;
			startThread();
			result = true;
		} catch (SocketException e) {
			e.printStackTrace();
			// On bind failure the flag is reset and false is returned; udpSocket stays null
			// because it is assigned only after bind succeeds.
			disconnectSocket();
			Log.e(TAG, "connectSocket()....绑定UDP端口2313失败");
		}

		return result;
	}

	/**
	 * 断开连接
	 */
	public void disconnectSocket() {
		// Clearing onWork is what ends the loop; the interrupt alone does not wake a blocked
		// DatagramSocket.receive.
		onWork = false;
		stopThread();
	}

	/**
	 * 停止线程
	 */
	private void stopThread() {
		if (udpThread != null) {
			udpThread.interrupt();
		}

		Log.i(TAG, "停止监听UDP数据");
	}

	private void startThread() {
		if (udpThread == null) {
			udpThread = new Thread(this);
			udpThread.start();
			Log.i(TAG, "正在监听UDP数据");
		}
	}

	/**
	 * 发送UDP数据
	 * 
	 * @param sendStr
	 * @param sendto
	 * @param sendPort
	 */
	public synchronized void sendUdpData(final String sendStr,
			final InetAddress sendto, final int sendPort) {
		// the socket as it is now: the listener drops it when it stops, maybe before this send runs
		final DatagramSocket socket = udpSocket;

		/* 在新线程中发送 */
		new Thread() {
			@Override
			public void run() {
				try {
					// this send's own buffer and packet: sends overlap, each on its own thread
					byte[] sendBuffer = sendStr.getBytes("gbk");
					DatagramPacket udpSendPacket = new DatagramPacket(sendBuffer,
							sendBuffer.length, sendto, sendPort);
					// Uses GBK, matching run's decoder; synchronization covers only capturing the
					// socket, as this send runs later on its own thread.
					socket.send(udpSendPacket);
					Log.i(TAG, "成功向IP为" + sendto.getHostAddress()
							+ "发送UDP数据：" + sendStr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.e(TAG, "sendUdpData(String sendStr, int port)....系统不支持GBK编码");
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "sendUdpData(String sendStr, int port)....发送UDP数据包失败");
				}
			}

		}.start();
	}

	/**
	 * 通知上线
	 */
	public void noticeOnline() {
		MessageProtocol ipmsgSend = new MessageProtocol();
		ipmsgSend.setVersion("V1.0");
		ipmsgSend.setSenderType(selfName);
		ipmsgSend.setSenderDevice(devicesName);
		ipmsgSend.setCommandNo(MessageConst.IPMSG_BR_ENTRY);
		ipmsgSend.setAdditionalSection(selfName);
		try {
			// The target can be overridden with the nornedex.broadcast system property; otherwise
			// the limited broadcast address is used.
			InetAddress broadcastAddr = InetAddress
					.getByName(System.getProperty("nornedex.broadcast", "255.255.255.255"));
			sendUdpData(ipmsgSend.getProtocolString(), broadcastAddr,
					MessageConst.PORT);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("joychang", "noticeOnline()....广播地址有误");
		}
	}

	/**
	 * 通知下线
	 */
	public void noticeOffline() {
		MessageProtocol ipmsgSend = new MessageProtocol();
		ipmsgSend.setVersion(String.valueOf(MessageConst.VERSION));
		ipmsgSend.setSenderType(selfName);
		ipmsgSend.setSenderDevice(devicesName);
		ipmsgSend.setCommandNo(MessageConst.IPMSG_BR_EXIT);
		// The receive loop in run removes the sender by IP, so this appended text does not affect
		// which entry is dropped.
		ipmsgSend.setAdditionalSection(selfName + devicesName);
		try {
			InetAddress broadcastAddr = InetAddress
					.getByName(System.getProperty("nornedex.broadcast", "255.255.255.255")); // 获取广播地址
			sendUdpData(ipmsgSend.getProtocolString(), broadcastAddr,
					MessageConst.PORT);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e(TAG, "noticeOnline()....广播地址有误");
		}

	}

	/**
	 * 添加用户到用户表，应该同步
	 * 
	 * @param ipmsgPro
	 */
	private synchronized void addUser(MessageProtocol ipmsgPro) {
		// Reads the address from udpResPacket, so it must be called from run while that packet
		// still holds the datagram being handled.
		String userIp = udpResPacket.getAddress().getHostAddress();
		User user = new User();
		user.setDeviceName(ipmsgPro.getSenderDevice());
		// Packets from this host's own IP are ignored; only senders typed "server" are stored,
		// keyed by IP, so a repeated entry replaces the earlier one, while "client" senders add
		// nothing.
		if (!userIp.equals(BaseActivity.hostIp)) {// 如果不是自己
			if ("server".equals(ipmsgPro.getSenderType())) {// 如果为服务端
				user.setIp(userIp);
				user.setHostName(ipmsgPro.getSenderDevice());
				user.setMac("");
				users.put(userIp, user);
				Log.i(TAG, "成功添加ip为" + userIp + "的用户");
			}
			else if ("client".equals(ipmsgPro.getSenderType())) {// 如果为客户端
				
			}
		}
	}

}
