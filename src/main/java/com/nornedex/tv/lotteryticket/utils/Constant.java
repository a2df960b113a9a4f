/*
 * Holds the app's shared settings as public static fields. These are fixed page and endpoint URLs,
 * numeric codes for lottery kinds, bet types, payment channels and request results, and a slot for
 * a custom font. The non-final URL fields start null and are filled only by initUrlData. It joins
 * HOST_URL, or another host, with an endpoint path and the shared query string in mParams. So
 * mParams must be set before initUrlData runs, and initUrlData must run again whenever mParams
 * changes, because each built string keeps the mParams text it was made with.
 */
package com.nornedex.tv.lotteryticket.utils;

import android.graphics.Typeface;

public class Constant {
	//appkey	
	public static String APPKEY = "YOUR_APPKEY";
	
	//通用参数
	public static int BALL_RED = 0;
	public static int BALL_BULE = 1;
	
	/**
	 * Distinct values so that whoever reads one can tell the two origins apart; any code comparing
	 * them relies on 1 and 2 staying different.
	 */
	public static int FROM_MYLOTTERY = 1;
	public static int FROM_MYACOOUNT = 2;
	
	//自定义 typeface
	public static Typeface TF_CORESANS_FONT;
	public static String CORESANS_FONT_PATH = "fonts/alee.ttf";
	
	//请求通用参数
	public static String mParams;
	//更新地址
	public static String UPDATE_URL = "http://online.lottery.example/service/index.php/api/softwareApi/request/ulc_game_update?";
	
	//首页自动启动接口地址
	public static String STARTINFO_URL = "http://203.0.113.10/index.php/user/startinfo.json?";
	//域名地址
	public static String HOST = "http://online.lottery.example";
	//APP接口地址
	public static String HOST_URL = "http://online.lottery.example/lotteryapp/activity/index.php";
	// 获取用户头像地址
	public static String USER_HEAD_URL = HOST_URL + "/api/user/";
	
	// 邀请用户登录
	public static final String USER_INVITER = HOST_URL + "/api/activityInvite/request/registerInvite";

	//信息接口
	public static String INFORMATION_LIST;
	/**
	 * Null until initUrlData assigns it, as with every non-final URL field that has no initialiser
	 * in this class.
	 */
	public static String INFORMATION_CLASSIFY;
	//信息接口域名
    public static final String INFORMATION_HOST = "http://sportdata.lottery.example/index.php";
    
    //首页彩票咨询地址
    public static final String HOME_CPZX_URL = "http://online.lottery.example/lotteryapp_test/phpcms/index.php?m=content&c=index&a=lists&catid=1";
    public static final String MOBILE_ONLINE = "http://online.lottery.example/lotteryapp/tc/sdtc/index.html";
    public static final String MOBILE_ONLINE_SD = "http://online.lottery.example/lotteryapp/tc/sdtcDW/index.html";
    public static final String MOBILE_ONLINE_HN = "http://online.lottery.example/lotteryapp/tc/hntcDW/index.html";
    
    //首页大乐透走势图
    public static final String HOME_ZSTB_DLT_URL = "http://online.lottery.example/lotteryapp_test/tc/dlt/dltr1.html";
    
    //首页11选5走势图
    public static final String HOME_ZSTB_11_5_URL = "http://online.lottery.example/lotteryapp/tc/11x5/11x5.html";
    
    //首页活动
    public static final String HOME_HD_URL = "http://online.lottery.example/lotteryapp_test/tc/youledou/explain.html";
     
    //玩法说明
    public static final String GAME_HELP_URL = "http://online.lottery.example/lotteryapp/tc/explain/index.html";
    //购买彩票接口
    public static String LOTTO_URL;
    /**
     * These four pair a current-issue query with an order start for two lottery kinds, both built
     * in initUrlData with mParams appended.
     */
    public static String ORDER_LOTTO_URL;
    public static String LOTTO_11_5_URL;
    public static String ORDER_LOTTO_11_5_URL;
    
    //比赛数据接口
    public static String MATCH_FOTTBALL_URL;
    public static String MATCH_BASKETBAL_URL;
    //获取比赛下注数据接口
    public static String ORDER_MATCH_URL;
    
    
    
    //购彩记录查询接口
    public static String MYLOTTERY_11_5;
    public static String MYLOTTERY_JC;
    public static String MYLOTTTERY_DLT;
    public static String MYLOTTERY_CHARGE;
    public static String MYLOTTERY_ENCASH;
    public static String MYLOTTERY_DLT_DETAILS;
    public static String MYLOTTERY_JC_DETAILS;
    public static String MYLOTTERY_11_5_DETAILS;
    //开奖信息查询接口
    public static String ANNOUNCEMENT_FOTTBALL_URL;
    public static String ANNOUNCEMENT_BASKETBALL_URL;
    public static String ANNOUNCEMENT_LOTTO_URL;
    public static String ANNOUNCEMENT_LOTTO_11_5_URL;
    
    //获取用户信息接口
    public static String USER_ACCOUNT_URL;
    
    public static String USER_ZFB_PAYLIST_URL;
    public static String USER_WX_PAYLIST_URL;
    
    //支付宝充值接口
    public static final int PAY_ZFB = 1;
    //微信支付
    public static final int PAY_WX = 3;
    
    public static String USER_STARTPAY_WX;
    public static String USER_STARTPAY_ZFB;
    //申请提现接口
    public static String USER_APPLYMONEY;
    
    /**
     * 获取用户二维码接口
     */
    //登陆二维码接口
    public static String USER_GET_QRCODE_URL_LOG;
    //注册二维码接口
    public static String USER_GET_QRCODE_URL_RIG;
    
    //验证是否三方登录接口
    public static String USER_QRCODE_CHECK_URL;
    
    //推送接口参数
    //密钥,应用ID
    public static final String MY_APP_KEY = "YOUR_PUSH_APP_KEY";
    public static final String MY_APPID = "YOUR_PUSH_APP_ID";
    //回调
    public static final int USER_TASK_QD = 1001;
    
    /**
     *    我的账户中心    
     */
    
    //全部交易记录
    public static String ACOOUNTCENTER_TRANS_ALL;
    //支出,收入
    public static final int USER_ALL = 0x9999;
    /**
     * USER_ALL, USER_IN and USER_OUT only need to differ from each other so a receiver can pick
     * which of the three transaction URLs to load.
     */
    public static final int USER_IN = 0x8888;
    public static final int USER_OUT = 0x6666;
    //支出
    public static String ACOOUNTCENTER_TRANS_ZC;
    //收入
    public static String ACOOUNTCENTER_TRANS_SR;
    //如何获得优乐豆
    public static final String ACCOUNTCENTER_TOP = "http://online.lottery.example/lotteryapp_test/tc/youledou/level.html";
    //兑换中心
    public static final String ACCOUNTCENTER_EXC = "http://online.lottery.example/lotteryapp_test/tc/youledou/exchange.html";
    /**
     * Built once from HOST_URL when the class loads, like USER_HEAD_URL and USER_INVITER.
     * Reassigning HOST_URL later changes the URLs from the next initUrlData call, but not these
     * three. They also never carry mParams.
     */
    public static final String ACCOUNTCENTER_EXC_INFO = HOST_URL + "/api/activityExchange/request/pay";
    
    public static String ACOOUNTCENTER_INFO;
    
    //签到接口
    public static String ACOOUNTCENTER_SIGN_IN;
    
    //当天任务是否完成接口
    public static String ACOOUNTCENTER_MESSION;
    /**
     * Request code kept apart from USER_TASK_QD and the USER_ transaction codes so results can be
     * routed by value.
     */
    public static final int EVERYDAYMESSION = 0x1111;
    
    
    
    /**
     * 关于我们
     */
    public static final String ABOUT_US = "http://online.lottery.example/lotteryapp_test/tc/About/index.html";
    
    //资讯详情地址
    public static final String HINFOMATION_DETAILS_NEWS_URL = "http://sportdata.lottery.example/tc/NewTV/index.html?UID=";
    
    //大乐透投注号码协议
    public static final int LOTTO_DLT = 1;
    //11选5投注号码协议
    public static final int LOTTO_11_5 = 2;
    //竞彩投注号码协议
    public static final int LOTTO_JC = 3;
    //彩种
    public static final int LOTTO_CZ = 4;
    //体育彩种
    public static final int LOTTO_TX = 5;
    //合买彩种
    public static final int LOTTO_ZH = 6;
    //竞彩足球彩种
    public static final int LOTTO_JCZ = 7;
    //竞彩篮球彩种
    public static final int LOTTO_JCL = 8;
    
    //足彩投注号码协议
    public static final int FOOTBALL_SPF = 9;
    /**
     * Football codes are 9 and then 16 to 18, and basketball codes are 19 to 22, so none collides
     * with the LOTTO_ codes 1 to 8 and one int can name either kind.
     */
    public static final int FOOTBALL_RQ = 16;
    public static final int FOOTBALL_DG_SPF = 17;
    public static final int FOOTBALL_DG_RQ = 18;
    
    //篮彩
    public static final int BASKETBALL_SPF = 19;
    public static final int BASKETBALL_RQ = 20;
    public static final int BASKETBALL_DG_SPF = 21;
    public static final int BASKETBALL_DG_RQ = 22;
    
    
    /*
     * 初始化Url数据
     */
    @SuppressWarnings("static-access")
	public static void initUrlData(){
    	// The two information URLs use INFORMATION_HOST and take no mParams, so they are the only
    	// fields here whose value does not depend on mParams.
    	INFORMATION_CLASSIFY = Constant.INFORMATION_HOST + "/oldcms/ArticleApi/request/getTVTypeList?appid=1001&appsecret=";
        INFORMATION_LIST = Constant.INFORMATION_HOST + "/oldcms/ArticleApi/request/getTVArticleList?appid=1001&appsecret=";
        
        // Every URL from here on puts mParams straight after a '?' or '&', so mParams must be a
        // bare query string with no leading separator. If mParams is still null, Java string
        // concatenation writes the text "null" into each URL.
        LOTTO_URL = Constant.HOST_URL + "/api/bigLottery/getNowIssue?"+ Constant.mParams; 
        ORDER_LOTTO_URL = Constant.HOST_URL + "/api/bigLottery/start?"+ Constant.mParams; 
        LOTTO_11_5_URL = Constant.HOST_URL + "/api/receiveTicket115/getNowIssue?"+ Constant.mParams; 
        ORDER_LOTTO_11_5_URL = Constant.HOST_URL + "/api/receiveTicket115/start?"+ Constant.mParams; 
        
        MATCH_FOTTBALL_URL = Constant.HOST_URL + "/api/sportLottery/getFootData?"+ Constant.mParams; 
        MATCH_BASKETBAL_URL = Constant.HOST_URL + "/api/sportLottery/getBasketBallData?"+ Constant.mParams;
        
        ORDER_MATCH_URL = Constant.HOST_URL + "/api/fblottery/request/start?"+ Constant.mParams;
        
        // The record and detail URLs for each lottery kind differ only in the final path segment,
        // mylottery versus myLotteryDetail.
        MYLOTTERY_11_5= Constant.HOST_URL + "/api/receiveTicket115/mylottery?"+ Constant.mParams;
        MYLOTTERY_JC= Constant.HOST_URL + "/api/sportLottery/mylottery?"+ Constant.mParams;
        MYLOTTTERY_DLT= Constant.HOST_URL + "/api/bigLottery/mylottery?"+ Constant.mParams;
        MYLOTTERY_DLT_DETAILS= Constant.HOST_URL + "/api/bigLottery/myLotteryDetail?"+ Constant.mParams;
        MYLOTTERY_JC_DETAILS= Constant.HOST_URL + "/api/sportLottery/myLotteryDetail?"+ Constant.mParams;
        MYLOTTERY_11_5_DETAILS= Constant.HOST_URL + "/api/receiveTicket115/myLotteryDetail?"+ Constant.mParams;
        
        // These two go to a separate host whose query already starts with the s parameter, hence
        // the '&' before mParams.
        ANNOUNCEMENT_FOTTBALL_URL = "http://203.0.113.20/test/interface/match_list.php?s=fbresult&"+ Constant.mParams;
        ANNOUNCEMENT_BASKETBALL_URL = "http://203.0.113.20/test/interface/match_list.php?s=bkresult&"+ Constant.mParams;
        ANNOUNCEMENT_LOTTO_URL = Constant.HOST_URL + "/api/bigLottery/searchLotteryNum?"+ Constant.mParams;
        ANNOUNCEMENT_LOTTO_11_5_URL = Constant.HOST_URL + "/api/receiveTicket115/searchLotteryNum?"+ Constant.mParams;
        
        
        USER_ACCOUNT_URL = Constant.HOST_URL + "/api/account/lookMyAccount?"+ Constant.mParams;
        
        //支付宝充值记录接口
        USER_ZFB_PAYLIST_URL = Constant.HOST_URL + "/api/account/aliPayList?"+ Constant.mParams;
        
        USER_WX_PAYLIST_URL = Constant.HOST_URL + "/api/account/weixinPayList?"+ Constant.mParams;
        
        
        // Despite the MYLOTTERY_ prefix, these two point at the account endpoints, alongside the
        // pay and encash URLs below.
        MYLOTTERY_CHARGE= Constant.HOST_URL + "/api/account/chargelist?"+ Constant.mParams;
        MYLOTTERY_ENCASH= Constant.HOST_URL + "/api/account/encashList?"+ Constant.mParams;
        
        USER_STARTPAY_ZFB = Constant.HOST_URL + "/api/account/aliPay?"+ Constant.mParams;
        USER_STARTPAY_WX= Constant.HOST_URL + "/api/account/weixinPay?"+ Constant.mParams;
        USER_APPLYMONEY= Constant.HOST_URL + "/api/account/encash?"+ Constant.mParams;


        USER_GET_QRCODE_URL_LOG= "http://online.lottery.example/lotteryapp/reglogin/phone/login.html?"+ Constant.mParams;
        USER_GET_QRCODE_URL_RIG= "http://online.lottery.example/lotteryapp/reglogin/phone/reg.html?"+ Constant.mParams;
        
        USER_QRCODE_CHECK_URL= Constant.HOST_URL + "/api/webController/isLogin?"+ Constant.mParams;


        // All three share one endpoint: ALL sends no type, ZC adds type=2 and SR adds type=1, each
        // before mParams.
        ACOOUNTCENTER_TRANS_ALL= Constant.HOST_URL + "/api/base/request/accountChangeLog?"+ Constant.mParams;
        ACOOUNTCENTER_TRANS_ZC= Constant.HOST_URL + "/api/base/request/accountChangeLog?type=2&"+ Constant.mParams;
        ACOOUNTCENTER_TRANS_SR= Constant.HOST_URL + "/api/base/request/accountChangeLog?type=1&"+ Constant.mParams;
       
        ACOOUNTCENTER_INFO = Constant.HOST_URL + "/api/base/request/accountStat?" +  Constant.mParams;
        
        ACOOUNTCENTER_SIGN_IN = Constant.HOST_URL + "/api/activityTask/request/finish?" +  Constant.mParams;
        
        // Calling initUrlData again simply overwrites every field above with fresh strings;
        // nothing here is cached or merged.
        ACOOUNTCENTER_MESSION = Constant.HOST_URL + "/api/activityTask/request/getUserDayTask?" +  Constant.mParams;
        
    }
}
