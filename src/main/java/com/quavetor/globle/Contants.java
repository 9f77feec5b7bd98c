package com.quavetor.globle;

/**
 * 信期天接口
 *
 */
public class Contants {
    // 登陆
    public static final String LOGIN_URL = "http://203.0.113.10/XqUserAPI/login";
    // 注册
    public static final String REGISTER = "http://203.0.113.10/XqUserAPI/register";
    // 短信验证
    public static final String CHECKCODE = "http://203.0.113.10/XqUserAPI/checkcode";
    // 地址
    public static final String PHOTO_URL = "http://203.0.113.10";
    // 首页循环栏
    public static final String INDEX_SCROLL = "http://203.0.113.10/XqCounselAPI/rollphoto";
    // 首页热门问题
    public static final String HOT_PROBLEM = "http://203.0.113.10/XqCounselAPI/hotproblem";
    // 首页倾诉
    public static final String SERVER_URL = "https://www.zybuluo.com/example-user/note/103804";
    /**
     * 时间接口
     */
    public static final String FWQ_TIME = "http://203.0.113.10/XqUserAPI/getSystemTime";

    /**
     * 合作人类型
     */
    public static final String SERVER_SELE = "http://203.0.113.10/XqWoliaoAPI/checkhug/usertype/1/";
    /**
     * 我聊界面列表
     */
    public static final String SERVER_URL_ChatList = "http://203.0.113.10/XqWoliaoAPI/woliaolist";
    /**
     * 我聊内容
     */
    public static final String SERVER_URL_ChatContent = "http://203.0.113.10/XqWoliaoAPI/gocontent/contentid/";
    /**
     * 我聊抱抱
     */
    public static final String SERVER_URL_Hug = "http://203.0.113.10/XqWoliaoAPI/hug";
    /**
     * 我聊我的抱抱
     */
    public static final String SERVER_URL_UsersHug = "http://203.0.113.10/XqWoliaoAPI/hug/contentid/1/userid/1";
    /**
     * 用户反馈
     */
    public static final String SERVER_URL_UsersMessage = "http://203.0.113.10/XqUserAPI/feedback";
    /**
     * 我聊咨询师
     */
    public static final String SERVER_URL_Consultant = "http://203.0.113.10/XqUserAPI/mycollect/type/0/userid/";
    /**
     * 我聊精彩文章
     */
    public static final String SERVER_URL_Thearticle = "http://203.0.113.10/XqUserAPI/mycollect/type/1/userid/";
    /**
     * 医生评论
     */
    public static final String SERVER_URL_DoctorComment = "http://203.0.113.10/XqUserAPI/conreply2/";
    /**
     * 咨询师评价
     */
    public static final String SERVER_URL_ConsultantEvaluation = "http://203.0.113.10/XqUserAPI/conreply2";
    /**
     * 提醒列表
     */
    public static final String SERVER_URL_Remind = "http://203.0.113.10/XqWoliaoAPI/remindlist";
    /**
     * 回复
     */
    public static final String SERVER_URL_Reply = "http://203.0.113.10/XqWoliaoAPI/woliaoreply";
    /**
     * 回复
     */
    public static final String SERVER_URL_Huifu = "http://203.0.113.10/XqWoliaoAPI/woliaoreply/1";
    /**
     * 发布资讯
     */
    public static final String SERVER_URL_ReleaseInformation = "http://203.0.113.10/XqWoliaoAPI/rContent";
    /**
     * 获取环信用户名
     */
    public static final String SERVER_URL_Hxusername = "http://203.0.113.10/XqHuanXinAPI/getUserDetails";
    /**
     * 他人提醒详情
     */
    public static final String SERVER_URL_TXXQ = "http://203.0.113.10/XqWoliaoAPI/remind";
    /***
     * 咨询师个人信息
     */
    public static final String DOCTOR_URL = "http://203.0.113.10/XqCounselAPI/condisplay";

    /**
     * 文章分享
     */
    public static final String WZZZAI = "http://203.0.113.10/XqUserAPI/doArticleShare";
    // 更换手机
    public static final String USER_PHOTO1 = "http://203.0.113.10/XqUserAPI/changephone1";
    public static final String USER_PHOTO2 = "http://203.0.113.10/XqUserAPI/changephone2";
    /**
     * 个人信息接口
     */
    public static final String USER_INFO = "http://203.0.113.10/Home/XqUserAPI/getUserinfo";
    public static final String USER_INFO_SET = "http://203.0.113.10/XqUserAPI/getUserConfigInfo";

    /**
     * 修改个人信息
     */
    public static final String USER_INFO_UPDATA = "http://203.0.113.10/XqUserAPI/doUserMakeDatum";
    // 是否收藏
    public static final String ZXS_COLLECT = "http://203.0.113.10/XqUserAPI/isExistsUserCollect";
    public static final String ZXS_ClICKE_COLLECT = "http://203.0.113.10/XqUserAPI/gocollect";
    // 预约信息列表
    public static final String ZXS_ORDER_LIST = "http://203.0.113.10/XqCounselAPI/getConbookdate";
    // 咨询师首页
    public static final String ZXS_SY = "http://203.0.113.10/XqCounselAPI/condisplay";
    // 咨询师个人信息
    public static final String ZXS_INFO = "http://203.0.113.10/XqCounselAPI/coninfo";
    // 咨询师预约信息
    public static final String ZXS_ORDER_INFO = "http://203.0.113.10/XqCounselAPI/getConbooklist";
    public static final String ZXS_TAB1 = "http://203.0.113.10/XqCounselAPI/conlist1";
    public static final String ZXS_TAB2 = "http://203.0.113.10/XqCounselAPI/conlist2";
    public static final String ZXS_TAB3 = "http://203.0.113.10/XqCounselAPI/conlist3";
    public static final String ZXS_TAB4 = "http://203.0.113.10/XqCounselAPI/conlist4";
    // 咨询师评论
    public static final String ORDER_ZXS_INFO = "http://203.0.113.10/XqUserAPI/conreply1";
    // 提交订单
    public static final String XIN_PAY = "http://203.0.113.10/XqApliayAPI/submitOrder";
    // 心钻付费
    public static final String XIN_STB_PAY = "http://203.0.113.10/XqApliayAPI/payBystone";
    // 余额支付
    public static final String XIN_XQT_PAY = "http://203.0.113.10/XqApliayAPI/payByyue";
    // 提现
    public static final String XIN_TX_PAY = "http://203.0.113.10/XqApliayAPI/getmycash";
    // 余额提现
    public static final String YE_PICK_UP = "http://203.0.113.10/XqApliayAPI/getmycash";
    public static final String USER_SIGN = "http://203.0.113.10/XqUserAPI/qdjk";
    public static final String USER_SIGN_RESULT = "http://203.0.113.10/XqUserAPI/qiandao";
    // 会员中心
    public static final String VIP_SERVER_DIS = "http://203.0.113.10/XqUserAPI/memcenter";
    // 会员形象
    public static final String VIP_IMAGE = "http://203.0.113.10/XqUserAPI/memphoto";
    // 会员价格
    public static final String VIP_PRICE = "http://203.0.113.10/XqUserAPI/memfee";
    // 会员时间
    public static final String VIP_TIME = "http://203.0.113.10/XqApliayAPI/getmemdeadline";
    // 心情点
    public static final String MOOD_ITME = "http://203.0.113.10/XqTansuoAPI/essaylist4";
    // 成长点
    public static final String GROW_ITME = "http://203.0.113.10/XqTansuoAPI/essaylist1";
    // 职业点
    public static final String WORK_ITME = "http://203.0.113.10/XqTansuoAPI/essaylist2";
    // 感受点
    public static final String FEEL_ITME = "http://203.0.113.10/XqTansuoAPI/essaylist3";
    // 获取评论
    public static final String COMM_INFO = "http://203.0.113.10/XqTansuoAPI/essayreplylist";
    // 发表评论
    public static final String COMM_INFO_REPLY = "http://203.0.113.10/XqTansuoAPI/essayreply";
    // 文章详情
    public static final String ESSAY_INFO = "http://203.0.113.10/XqTansuoAPI/essayinfo";
    // 活动列表
    public static final String EVENT_LIST = "http://203.0.113.10/XqTansuoAPI/activitylist";
    // 活动城市列表
    public static final String EVENT_CITY_LIST = "http://203.0.113.10/XqTansuoAPI/getAcity";
    // 活动信息
    public static final String EVENT_INFO = "http://203.0.113.10/XqTansuoAPI/activityinfo";
    // 个人活动列表
    public static final String EVENT_MYLIST = "http://203.0.113.10/XqTansuoAPI/myactivity";
    // 个人活动信息
    public static final String EVENT_MY_INFO = "http://203.0.113.10/XqTansuoAPI/myactivityinfo";
    // 活动报名
    public static final String BM_EVENT = "http://203.0.113.10/XqTansuoAPI/activityregist";
    // 情感树洞
    public static final String FM_LIST = "http://203.0.113.10/XqTansuoAPI/fmtypelist";
    // 情感树洞 评论
    public static final String FM_COMM = "http://203.0.113.10/XqTansuoAPI/fmreplylist";
    public static final String FM_COMM_SEND = "http://203.0.113.10/XqTansuoAPI/fmreply";
    public static final String STB_ADD = "http://203.0.113.10/XqUserAPI/getOtherStoneNum";
    public static final String FM_SB = "http://203.0.113.10/XqUserAPI/doSendUserStoneCoin";
    public static final String FM_CONTEN = "http://203.0.113.10/XqTansuoAPI/fmtxiangqing";
    // 修改资料
    public static final String USER_REVISE = "http://203.0.113.10/XqUserAPI/updateperson";
    // 专业测试点
    public static final String QUIZ_VIP_CONTANT = "http://203.0.113.10/XqTansuoAPI/zybaogao";
    public static final String QUIZ_VIP_TS_RESULT = "http://203.0.113.10/XqTansuoAPI/zhuanyetiresult";
    // 免费测试点
    public static final String FREEQWQUIZ_LIST = "http://203.0.113.10/XqTansuoAPI/zyquiztypelist";
    public static final String FREEQWQUIZ_CONTANT = "http://203.0.113.10/XqTansuoAPI/zyquizinfo";
    public static final String FREEWQUIZ_RESULT_CONTANT = "http://203.0.113.10/XqTansuoAPI/zyquizresult";
    // 情商
    public static final String QWQWQUIZ_LIST = "http://203.0.113.10/XqTansuoAPI/qwquiz";
    // 情绪
    public static final String QWDT_LIST = "http://203.0.113.10/XqTansuoAPI/qwquiztypelist";
    public static final String QWDT_CONTANT = "http://203.0.113.10/XqTansuoAPI/qwresult";
    // 记测试量表结果
    public static final String TS_TJJG = "http://203.0.113.10/XqTansuoAPI/tjscore";
    // 介绍
    public static final String XINGQING_INFO = "http://203.0.113.10/XqUserAPI/aboutxq";
    public static final String XINGQING_INFO2 = "http://203.0.113.10/XqUserAPI/aboutxq?type=1";
    public static final String QUAVETOR_VIP = "http://203.0.113.10/XqApliayAPI/getmemdeadline";
    // 没有注册前的 微问做题
    public static final String QUIZ_TJ_CONTANT = "http://203.0.113.10/XqTansuoAPI/tjquiz";
    // 我的测试结果
    public static final String USER_TJJG = "http://203.0.113.10/XqUserAPI/mytjresult";
    // 赠送咨询师心钻
    public static final String Give_2CounStoneCoin = "http://203.0.113.10/XqUserAPI/doUserToCounselorStoneCoin";
    public static final String USER_SXJ_LY = "http://203.0.113.10/XqUserAPI/mynotebook1";
    public static final String USER_SXJ_TW = "http://203.0.113.10/XqUserAPI/mynotebook2";
    public static final String USER_SXJ_TW_DTP = "http://203.0.113.10/XqUserAPI/uploadImageInterface";
    // 速写本
    public static final String USER_TXT = "http://203.0.113.10/XqUserAPI/notebooklist";
    public static final String USER_TXT_CONTANT = "http://203.0.113.10/XqUserAPI/notebookinfo";
    // 余额
    public static final String USER_YUE = "http://203.0.113.10/XqUserAPI/yue";
    // 消费信息
    public static final String USER_CONSUMER_RH = "http://203.0.113.10/XqUserAPI/getUserConsumeInfoById";
    public static final String USER_CONSUMER_LOG = "http://203.0.113.10/XqApliayAPI/getUserPayListById";
    // 测试管理
    public static final String USER_ZYSC = "http://203.0.113.10/XqUserAPI/ceshiguanli";
    // 心期天的第三方添加
    public static final String LOGIN_SF = "http://203.0.113.10/XqUserAPI/doThirdPartyAdd";
    // 专业测试的分享
    public static final String GET_Article = "http://203.0.113.10/XqTansuoAPI/getArticle";
    // 实时获取聊天的对方信息
    public static final String ZXS_ONL = "http://203.0.113.10/XqHuanXinAPI/getHuanXinUserIsOnline";
    // 我的预约
    public static final String AGREE_LIST = "http://203.0.113.10/XqUserAPI/mybooklist";
    // 我的完成预约表
    public static final String AGREE_FINISH_LIST = "http://203.0.113.10/XqUserAPI/myoverbooklist";
    // 取消预约
    public static final String AGREE_CANCEL = "http://203.0.113.10/XqUserAPI/doMyOverOrderBook";
    // 获取援助
    public static final String AGREE_HELP = "http://203.0.113.10/XqUserAPI/getHelpInfo";
    // 删除我聊
    public static final String DELE_WO = "http://203.0.113.10/XqWoliaoAPI/delwoliao";


}
