/*
 * Holds the server endpoint URLs as string constants. PHOTO_URL is read once, when the class is
 * first initialized, from the system property quavetor.server, with a built-in default. Each other
 * constant except SERVER_URL is PHOTO_URL with a fixed path appended, so the property must be set
 * before any code touches this class for the whole table to point at another server. Constants
 * ending in "/" are prefixes to which callers append a value, and some entries resolve to
 * identical strings, such as XIN_TX_PAY and YE_PICK_UP, or ZXS_SY and DOCTOR_URL. WorkActivity
 * builds its page requests from WORK_ITME and its image addresses from PHOTO_URL.
 */
package com.quavetor.globle;

/**
 * 信期天接口
 *
 */
public class Contants {
    // 地址（服务器地址由系统属性quavetor.server给出）
    public static final String PHOTO_URL = System.getProperty("quavetor.server", "http://203.0.113.10");
    // 登陆
    public static final String LOGIN_URL = PHOTO_URL + "/XqUserAPI/login";
    // 注册
    public static final String REGISTER = PHOTO_URL + "/XqUserAPI/register";
    // 短信验证
    public static final String CHECKCODE = PHOTO_URL + "/XqUserAPI/checkcode";
    // 首页循环栏
    public static final String INDEX_SCROLL = PHOTO_URL + "/XqCounselAPI/rollphoto";
    // 首页热门问题
    public static final String HOT_PROBLEM = PHOTO_URL + "/XqCounselAPI/hotproblem";
    // 首页倾诉
    public static final String SERVER_URL = "https://www.zybuluo.com/example-user/note/103804";
    /**
     * 时间接口
     */
    public static final String FWQ_TIME = PHOTO_URL + "/XqUserAPI/getSystemTime";

    /**
     * 合作人类型
     */
    public static final String SERVER_SELE = PHOTO_URL + "/XqWoliaoAPI/checkhug/usertype/1/";
    /**
     * 我聊界面列表
     */
    public static final String SERVER_URL_ChatList = PHOTO_URL + "/XqWoliaoAPI/woliaolist";
    /**
     * 我聊内容
     */
    public static final String SERVER_URL_ChatContent = PHOTO_URL + "/XqWoliaoAPI/gocontent/contentid/";
    /**
     * 我聊抱抱
     */
    public static final String SERVER_URL_Hug = PHOTO_URL + "/XqWoliaoAPI/hug";
    /**
     * 我聊我的抱抱
     */
    public static final String SERVER_URL_UsersHug = PHOTO_URL + "/XqWoliaoAPI/hug/contentid/1/userid/1";
    /**
     * 用户反馈
     */
    public static final String SERVER_URL_UsersMessage = PHOTO_URL + "/XqUserAPI/feedback";
    /**
     * 我聊咨询师
     */
    public static final String SERVER_URL_Consultant = PHOTO_URL + "/XqUserAPI/mycollect/type/0/userid/";
    /**
     * 我聊精彩文章
     */
    public static final String SERVER_URL_Thearticle = PHOTO_URL + "/XqUserAPI/mycollect/type/1/userid/";
    /**
     * 医生评论
     */
    public static final String SERVER_URL_DoctorComment = PHOTO_URL + "/XqUserAPI/conreply2/";
    /**
     * 咨询师评价
     */
    public static final String SERVER_URL_ConsultantEvaluation = PHOTO_URL + "/XqUserAPI/conreply2";
    /**
     * 提醒列表
     */
    public static final String SERVER_URL_Remind = PHOTO_URL + "/XqWoliaoAPI/remindlist";
    /**
     * 回复
     */
    public static final String SERVER_URL_Reply = PHOTO_URL + "/XqWoliaoAPI/woliaoreply";
    /**
     * 回复
     */
    public static final String SERVER_URL_Huifu = PHOTO_URL + "/XqWoliaoAPI/woliaoreply/1";
    /**
     * 发布资讯
     */
    public static final String SERVER_URL_ReleaseInformation = PHOTO_URL + "/XqWoliaoAPI/rContent";
    /**
     * 获取环信用户名
     */
    public static final String SERVER_URL_Hxusername = PHOTO_URL + "/XqHuanXinAPI/getUserDetails";
    /**
     * 他人提醒详情
     */
    public static final String SERVER_URL_TXXQ = PHOTO_URL + "/XqWoliaoAPI/remind";
    /***
     * 咨询师个人信息
     */
    public static final String DOCTOR_URL = PHOTO_URL + "/XqCounselAPI/condisplay";

    /**
     * 文章分享
     */
    public static final String WZZZAI = PHOTO_URL + "/XqUserAPI/doArticleShare";
    // 更换手机
    public static final String USER_PHOTO1 = PHOTO_URL + "/XqUserAPI/changephone1";
    /**
     * Shares the /XqUserAPI/changephone prefix with USER_PHOTO1 and differs only in the trailing
     * digit.
     */
    public static final String USER_PHOTO2 = PHOTO_URL + "/XqUserAPI/changephone2";
    /**
     * 个人信息接口
     */
    public static final String USER_INFO = PHOTO_URL + "/Home/XqUserAPI/getUserinfo";
    /**
     * Unlike USER_INFO above, this path has no /Home segment, so the two resolve under different
     * roots on the same server.
     */
    public static final String USER_INFO_SET = PHOTO_URL + "/XqUserAPI/getUserConfigInfo";

    /**
     * 修改个人信息
     */
    public static final String USER_INFO_UPDATA = PHOTO_URL + "/XqUserAPI/doUserMakeDatum";
    // 是否收藏
    public static final String ZXS_COLLECT = PHOTO_URL + "/XqUserAPI/isExistsUserCollect";
    /**
     * Sits beside ZXS_COLLECT under /XqUserAPI; this one ends in gocollect, while ZXS_COLLECT ends
     * in isExistsUserCollect.
     */
    public static final String ZXS_ClICKE_COLLECT = PHOTO_URL + "/XqUserAPI/gocollect";
    // 预约信息列表
    public static final String ZXS_ORDER_LIST = PHOTO_URL + "/XqCounselAPI/getConbookdate";
    // 咨询师首页
    public static final String ZXS_SY = PHOTO_URL + "/XqCounselAPI/condisplay";
    // 咨询师个人信息
    public static final String ZXS_INFO = PHOTO_URL + "/XqCounselAPI/coninfo";
    // 咨询师预约信息
    public static final String ZXS_ORDER_INFO = PHOTO_URL + "/XqCounselAPI/getConbooklist";
    /**
     * ZXS_TAB1 to ZXS_TAB4 differ only in the trailing digit of conlist, so a tab index from 1 to
     * 4 selects conlist1 to conlist4.
     */
    public static final String ZXS_TAB1 = PHOTO_URL + "/XqCounselAPI/conlist1";
    public static final String ZXS_TAB2 = PHOTO_URL + "/XqCounselAPI/conlist2";
    public static final String ZXS_TAB3 = PHOTO_URL + "/XqCounselAPI/conlist3";
    public static final String ZXS_TAB4 = PHOTO_URL + "/XqCounselAPI/conlist4";
    // 咨询师评论
    public static final String ORDER_ZXS_INFO = PHOTO_URL + "/XqUserAPI/conreply1";
    // 提交订单
    public static final String XIN_PAY = PHOTO_URL + "/XqApliayAPI/submitOrder";
    // 心钻付费
    public static final String XIN_STB_PAY = PHOTO_URL + "/XqApliayAPI/payBystone";
    // 余额支付
    public static final String XIN_XQT_PAY = PHOTO_URL + "/XqApliayAPI/payByyue";
    // 提现
    public static final String XIN_TX_PAY = PHOTO_URL + "/XqApliayAPI/getmycash";
    // 余额提现
    public static final String YE_PICK_UP = PHOTO_URL + "/XqApliayAPI/getmycash";
    /**
     * USER_SIGN and USER_SIGN_RESULT both sit under /XqUserAPI, ending in qdjk and qiandao
     * respectively.
     */
    public static final String USER_SIGN = PHOTO_URL + "/XqUserAPI/qdjk";
    public static final String USER_SIGN_RESULT = PHOTO_URL + "/XqUserAPI/qiandao";
    // 会员中心
    public static final String VIP_SERVER_DIS = PHOTO_URL + "/XqUserAPI/memcenter";
    // 会员形象
    public static final String VIP_IMAGE = PHOTO_URL + "/XqUserAPI/memphoto";
    // 会员价格
    public static final String VIP_PRICE = PHOTO_URL + "/XqUserAPI/memfee";
    // 会员时间
    public static final String VIP_TIME = PHOTO_URL + "/XqApliayAPI/getmemdeadline";
    // 心情点
    public static final String MOOD_ITME = PHOTO_URL + "/XqTansuoAPI/essaylist4";
    // 成长点
    public static final String GROW_ITME = PHOTO_URL + "/XqTansuoAPI/essaylist1";
    // 职业点
    public static final String WORK_ITME = PHOTO_URL + "/XqTansuoAPI/essaylist2";
    // 感受点
    public static final String FEEL_ITME = PHOTO_URL + "/XqTansuoAPI/essaylist3";
    // 获取评论
    public static final String COMM_INFO = PHOTO_URL + "/XqTansuoAPI/essayreplylist";
    // 发表评论
    public static final String COMM_INFO_REPLY = PHOTO_URL + "/XqTansuoAPI/essayreply";
    // 文章详情
    public static final String ESSAY_INFO = PHOTO_URL + "/XqTansuoAPI/essayinfo";
    // 活动列表
    public static final String EVENT_LIST = PHOTO_URL + "/XqTansuoAPI/activitylist";
    // 活动城市列表
    public static final String EVENT_CITY_LIST = PHOTO_URL + "/XqTansuoAPI/getAcity";
    // 活动信息
    public static final String EVENT_INFO = PHOTO_URL + "/XqTansuoAPI/activityinfo";
    // 个人活动列表
    public static final String EVENT_MYLIST = PHOTO_URL + "/XqTansuoAPI/myactivity";
    // 个人活动信息
    public static final String EVENT_MY_INFO = PHOTO_URL + "/XqTansuoAPI/myactivityinfo";
    // 活动报名
    public static final String BM_EVENT = PHOTO_URL + "/XqTansuoAPI/activityregist";
    // 情感树洞
    public static final String FM_LIST = PHOTO_URL + "/XqTansuoAPI/fmtypelist";
    // 情感树洞 评论
    public static final String FM_COMM = PHOTO_URL + "/XqTansuoAPI/fmreplylist";
    /**
     * Ends in fmreply, next to FM_COMM, which ends in fmreplylist under the same /XqTansuoAPI
     * prefix.
     */
    public static final String FM_COMM_SEND = PHOTO_URL + "/XqTansuoAPI/fmreply";
    /**
     * STB_ADD and FM_SB use the /XqUserAPI prefix, although the entries around them use
     * /XqTansuoAPI.
     */
    public static final String STB_ADD = PHOTO_URL + "/XqUserAPI/getOtherStoneNum";
    public static final String FM_SB = PHOTO_URL + "/XqUserAPI/doSendUserStoneCoin";
    /**
     * Back under /XqTansuoAPI, ending in fmtxiangqing.
     */
    public static final String FM_CONTEN = PHOTO_URL + "/XqTansuoAPI/fmtxiangqing";
    // 修改资料
    public static final String USER_REVISE = PHOTO_URL + "/XqUserAPI/updateperson";
    // 专业测试点
    public static final String QUIZ_VIP_CONTANT = PHOTO_URL + "/XqTansuoAPI/zybaogao";
    /**
     * Shares the /XqTansuoAPI prefix with QUIZ_VIP_CONTANT, ending in zhuanyetiresult instead of
     * zybaogao.
     */
    public static final String QUIZ_VIP_TS_RESULT = PHOTO_URL + "/XqTansuoAPI/zhuanyetiresult";
    // 免费测试点
    public static final String FREEQWQUIZ_LIST = PHOTO_URL + "/XqTansuoAPI/zyquiztypelist";
    /**
     * Shares the zyquiz stem with FREEQWQUIZ_LIST; the list entry ends in typelist, this one in
     * info.
     */
    public static final String FREEQWQUIZ_CONTANT = PHOTO_URL + "/XqTansuoAPI/zyquizinfo";
    /**
     * Same zyquiz stem as the two entries above, ending in result.
     */
    public static final String FREEWQUIZ_RESULT_CONTANT = PHOTO_URL + "/XqTansuoAPI/zyquizresult";
    // 情商
    public static final String QWQWQUIZ_LIST = PHOTO_URL + "/XqTansuoAPI/qwquiz";
    // 情绪
    public static final String QWDT_LIST = PHOTO_URL + "/XqTansuoAPI/qwquiztypelist";
    /**
     * Pairs with QWDT_LIST under /XqTansuoAPI, ending in qwresult instead of qwquiztypelist.
     */
    public static final String QWDT_CONTANT = PHOTO_URL + "/XqTansuoAPI/qwresult";
    // 记测试量表结果
    public static final String TS_TJJG = PHOTO_URL + "/XqTansuoAPI/tjscore";
    // 介绍
    public static final String XINGQING_INFO = PHOTO_URL + "/XqUserAPI/aboutxq";
    /**
     * Already carries a query string, so any further parameter a caller appends must start with &
     * rather than ?; adding x=2, for example, gives a path ending in aboutxq?type=1&x=2.
     */
    public static final String XINGQING_INFO2 = PHOTO_URL + "/XqUserAPI/aboutxq?type=1";
    /**
     * Same string as VIP_TIME, so both constants reach the same endpoint.
     */
    public static final String QUAVETOR_VIP = PHOTO_URL + "/XqApliayAPI/getmemdeadline";
    // 没有注册前的 微问做题
    public static final String QUIZ_TJ_CONTANT = PHOTO_URL + "/XqTansuoAPI/tjquiz";
    // 我的测试结果
    public static final String USER_TJJG = PHOTO_URL + "/XqUserAPI/mytjresult";
    // 赠送咨询师心钻
    public static final String Give_2CounStoneCoin = PHOTO_URL + "/XqUserAPI/doUserToCounselorStoneCoin";
    /**
     * USER_SXJ_LY and USER_SXJ_TW differ only in the trailing digit of mynotebook.
     */
    public static final String USER_SXJ_LY = PHOTO_URL + "/XqUserAPI/mynotebook1";
    public static final String USER_SXJ_TW = PHOTO_URL + "/XqUserAPI/mynotebook2";
    /**
     * Also under /XqUserAPI, ending in uploadImageInterface.
     */
    public static final String USER_SXJ_TW_DTP = PHOTO_URL + "/XqUserAPI/uploadImageInterface";
    // 速写本
    public static final String USER_TXT = PHOTO_URL + "/XqUserAPI/notebooklist";
    /**
     * Pairs with USER_TXT under /XqUserAPI, ending in notebookinfo instead of notebooklist.
     */
    public static final String USER_TXT_CONTANT = PHOTO_URL + "/XqUserAPI/notebookinfo";
    // 余额
    public static final String USER_YUE = PHOTO_URL + "/XqUserAPI/yue";
    // 消费信息
    public static final String USER_CONSUMER_RH = PHOTO_URL + "/XqUserAPI/getUserConsumeInfoById";
    /**
     * Uses the /XqApliayAPI prefix, while USER_CONSUMER_RH above uses /XqUserAPI.
     */
    public static final String USER_CONSUMER_LOG = PHOTO_URL + "/XqApliayAPI/getUserPayListById";
    // 测试管理
    public static final String USER_ZYSC = PHOTO_URL + "/XqUserAPI/ceshiguanli";
    // 心期天的第三方添加
    public static final String LOGIN_SF = PHOTO_URL + "/XqUserAPI/doThirdPartyAdd";
    // 专业测试的分享
    public static final String GET_Article = PHOTO_URL + "/XqTansuoAPI/getArticle";
    // 实时获取聊天的对方信息
    public static final String ZXS_ONL = PHOTO_URL + "/XqHuanXinAPI/getHuanXinUserIsOnline";
    // 我的预约
    public static final String AGREE_LIST = PHOTO_URL + "/XqUserAPI/mybooklist";
    // 我的完成预约表
    public static final String AGREE_FINISH_LIST = PHOTO_URL + "/XqUserAPI/myoverbooklist";
    // 取消预约
    public static final String AGREE_CANCEL = PHOTO_URL + "/XqUserAPI/doMyOverOrderBook";
    // 获取援助
    public static final String AGREE_HELP = PHOTO_URL + "/XqUserAPI/getHelpInfo";
    // 删除我聊
    public static final String DELE_WO = PHOTO_URL + "/XqWoliaoAPI/delwoliao";


}
