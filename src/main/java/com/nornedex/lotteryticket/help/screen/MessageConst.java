/*
 * Gathers shared values as static fields: a version number, a port number, two string tags, one
 * writable flag, and integer codes in groups, ending with four groups of four codes for separate
 * game sections. No method is declared. Every code listed has a different value from all the
 * others, so a new code must avoid every value already used.
 */
package com.nornedex.lotteryticket.help.screen;

public class MessageConst {
	
	// ipmsg 기본값
	public static final int VERSION				= 0x0001;
	/**
	 * 0x0909 is 2313 in decimal.
	 */
	public final static int PORT				= 0x0909;

	// 服务器 客户端 包头标识
	public static final String SERVER 			= "server";
	public static final String CLIENT 			= "client";
	
	/**
	 * Unlike the other fields this one is not final, so it is a single value shared by all code
	 * that reads it, and any assignment changes it for all of them.
	 */
	public static boolean ISCLIENT 				= true;	
	
	// IPmsg 封包头命令值 
	public static final int IPMSG_NOOPERATION 		= 0x00000000;
	/* message type   */
	public static final int IPMSG_BR_ENTRY 			= 0x00000001;
	public static final int IPMSG_BR_EXIT 			= 0x00000002;
	public static final int IPMSG_BR_ABSENCE 		= 0x00000004;

	/**
	 * 3 equals 0x1 | 0x2, so a test on single bits cannot tell this code apart from ENTRY and EXIT
	 * set together; only a comparison of the whole value can.
	 */
	public static final int IPMSG_ANSENTRY 			= 0x00000003;
	public static final int IPMSG_BR_ISGETLIST 		= 0x00000010;
	public static final int IPMSG_OKGETLIST 		= 0x00000011;
	public static final int IPMSG_GETLIST 			= 0x00000012;
	public static final int IPMSG_ANSLIST 			= 0x00000013;
	public static final int IPMSG_BR_ISGETLIST2 	= 0x00000018;

	public static final int IPMSG_SENDMSG 			= 0x00000020;// 发送消息
	public static final int IPMSG_RECVMSG 			= 0x00000021;// 接受信息
	public static final int IPMSG_READMSG 			= 0x00000030;// 读取消息
	public static final int IPMSG_DELMSG 			= 0x00000031;
	public static final int IPMSG_ANSREADMSG 		= 0x00000032;

	public static final int IPMSG_DOWN 				= 0x00000036;
	public static final int IPMSG_ENTER 			= 0x00000037;
	/**
	 * By value the direction codes run LEFT 0x33, RIGHT 0x34, UP 0x35, DOWN 0x36, ENTER 0x37,
	 * which is not the order they are declared in.
	 */
	public static final int IPMSG_LEFT 				= 0x00000033;
	public static final int IPMSG_RIGHT 			= 0x00000034;
	public static final int IPMSG_UP 				= 0x00000035;


	public final static int IPMSG_BANDING 			= 0x00000038;
	public final static int IPMSG_UNBANDING 		= 0x00000039;
	public final static int IPMSG_FILE_MTIME 		= 0x00000014;
	public final static int IPMSG_FILE_CREATETIME 	= 0x00000016;
	
	public static final int STOPANIM 				= 0x00000005;
	
	// 大 乐 透 参 数
	public final static int IPMSG_ADVISORY_DLT 				= 0x00000040;
	public final static int IPMSG_TREND_CHART_DLT 			= 0x00000042;
	public final static int IPMSG_PLAYER_DESCRIPTION_DLT 	= 0x00000041;
	public final static int IPMSG_ANNOUNCEMENT_DLT 			= 0x00000043;

	// ｛  11 选5  ｝
	public final static int IPMSG_ADVISORY_11_5 			= 0x00000044;
	public final static int IPMSG_TREND_CHART_11_5 			= 0x00000046;
	public final static int IPMSG_PLAYER_DESCRIPTION_11_5 	= 0x00000045;
	public final static int IPMSG_ANNOUNCEMENT_11_5 		= 0x00000047;

	// {竞彩足球}
	public final static int IPMSG_ADVISORY_JCZ 				= 0x00000048;
	/**
	 * These are hex values: 0x49 is 73 and 0x50 is 80, so the codes of this block are not
	 * consecutive numbers, and none of 0x4A to 0x4F appears in this class.
	 */
	public final static int IPMSG_TREND_CHART_JCZ 			= 0x00000050;
	public final static int IPMSG_PLAYER_DESCRIPTION_JCZ 	= 0x00000049;
	public final static int IPMSG_ANNOUNCEMENT_JCZ 			= 0x00000051;

	// 竞 篮
	public final static int IPMSG_ADVISORY_JCL 				= 0x00000052;
	public final static int IPMSG_TREND_CHART_JCL 			= 0x00000054;
	public final static int IPMSG_PLAYER_DESCRIPTION_JCL 	= 0x00000053;
	public final static int IPMSG_ANNOUNCEMENT_JCL			= 0x00000055;
}
