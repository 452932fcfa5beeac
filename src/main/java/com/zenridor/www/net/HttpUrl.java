/*
 * Collects endpoint addresses as public static final strings, each built by appending a relative
 * path to one of two host constants imported from ServerConfig. Nothing here sends requests or
 * holds mutable state. Constants built on SERVER_HOST2 all start with the v1.0.0/api/ path, while
 * those built on SERVER_HOST start with a service segment such as user-service, capital, bottom or
 * banner.
 */
package com.zenridor.www.net;

import static com.zenlelix.common.ServerConfig.SERVER_HOST;
import static com.zenlelix.common.ServerConfig.SERVER_HOST2;

/**
 * No path has a leading slash, so a joined URL is well-formed only when the host constant ends
 * with one. getSignList and getShifangRecord resolve to the same capital/capitalserial/list path,
 * so changing one string and not the other splits them. The three warning constants end with
 * ?deviceUuid=, so callers must append the device identifier, URL-encoded where it may contain
 * reserved characters, and add any further query parameters after an ampersand.
 */
public class HttpUrl {

    // 获取邀请码
    public static final String getInvoiceCode = SERVER_HOST + "user-service/user/config/getInvoiceCode";

    // 跳转地址
    public static final String getJumpAddress = SERVER_HOST + "bottom/jumpconfig/getJumpAddress";

    // 获取身份信息
    public static final String getByUserId = SERVER_HOST + "user-service/IdCard/getByUserId";

    // 签到
    public static final String getSignIn = SERVER_HOST + "user-service/signin/getSignIn";

    // 签到记录列表
    public static final String getSignList = SERVER_HOST + "capital/capitalserial/list";

    // 是否已经签到
    public static final String isSign = SERVER_HOST + "user-service/signin/isSign";

    // 获取签到日期
    public static final String getSignDate = SERVER_HOST + "user-service/signin/getSignDate";

    // 获取用户kbt
    public static final String getToTalTool = SERVER_HOST + "capital/capitalserial/getTotalTool";

    // 检测Vip认证
    public static final String checkVip = SERVER_HOST + "user-service/vip/checkvip";

    // 获取领取红包资质
    public static final String RegisterReceive = SERVER_HOST + "user-service/user/receive";

    // 获取注册验证码
    public static final String getAuthCode = SERVER_HOST + "user-service/user/get_register_code";

    //获取币种详情
    public static final String getCoinDetail = SERVER_HOST2 + "v1.0.0/api/vcoinConfig/query_coin";

    //新闻类型列表
    public static final String getNewsList = SERVER_HOST2 + "v1.0.0/api/news/newlist";

    //快讯类别列表
    public static final String getNewsFlashList = SERVER_HOST2 + "v1.0.0/api/fastnews/query_all_list";

    // 分享奖励
    public static final String getShareReward = SERVER_HOST + "capital/shareserial/shareNews";

    // KLine
    public static final String getKLine = SERVER_HOST2 + "v1.0.0/api/hbc/kline";

    // 快讯详情
    public static final String getNewsFlash = SERVER_HOST2 + "v1.0.0/api/fastnews/getInfo";

    // 最新版本
    public static final String checkAppInfo = SERVER_HOST + "bottom/versions/info";

    // banner配置
    public static final String getBanner = SERVER_HOST + "banner/position/getUrlList";

    // 退出登录
    public static final String logout = SERVER_HOST + "user-service/user/logout";

    // 登录
    public static final String login = SERVER_HOST + "user-service/user/login";

    // 注册
    public static final String register = SERVER_HOST + "user-service/user/register";

    // 找回密码
    public static final String resetPassword = SERVER_HOST + "user-service/user/resetpassword";

    // 获取userInfo
    public static final String getUserInfo = SERVER_HOST + "user-service/user/getinfo";
    /**
     * Has no label of its own; it points at user-service/point/getinfo on SERVER_HOST. Like the
     * other constants, its value is computed once when HttpUrl is initialized and cannot be
     * reassigned afterwards.
     */
    public static final String uploadPoint = SERVER_HOST + "user-service/point/getinfo";

    // 获取余额
    public static final String getBalance = SERVER_HOST + "capital/capitalaccount/balance";

    // 获取我的任务
    public static final String getUserTask = SERVER_HOST + "capital/usertask/getusertask";

    // 获取奶糖配置
    public static final String getCandyNameList = SERVER_HOST + "bottom/itemdeploy/list";
    //获取释放记录
    public static final String getShifangRecord = SERVER_HOST + "capital/capitalserial/list";
    //获取奶糖列表
    public static final String getCandyList = SERVER_HOST + "capital/candyserial/list";

    // 上传图片
    public static final String uploadImage = SERVER_HOST + "user-service/user/file/uploadhead";

    // 修改用户信息
    public static final String uploadUserInfo = SERVER_HOST + "user-service/user/updatenick";

    //查询所有币种
    public static final String getAllCoin = SERVER_HOST2 + "v1.0.0/api/coin_market/query_all_sort_new";

    //查询自选列表的所有币种
    public static final String getCoinCollectList = SERVER_HOST2 + "v1.0.0/api/favorites/query_all_byuserid";

    //查询是否存在该币种
    public static final String checkCoinCollect = SERVER_HOST2 + "v1.0.0/api/favorites/query_by_key";

    //插入新的数据
    public static final String insertCoin = SERVER_HOST2 + "v1.0.0/api/favorites/insert";

    //删除数据
    public static final String deleteCoin = SERVER_HOST2 + "v1.0.0/api/favorites/delete";

    //搜集用户设备信息
    public static final String uploadDeviceInfo = SERVER_HOST + "user-service/advice/find";

    //获取充值币种的配置
    public static final String getCoinRecharInfo = SERVER_HOST + "bottom/coin/coininfo";

    //获取预警列表
    public static final String getSetWarningList = SERVER_HOST2 + "v1.0.0/api/message/list?deviceUuid=";

    //创建预警
    public static final String createWarning = SERVER_HOST2 + "v1.0.0/api/message/newInsert?deviceUuid=";

    //删除预警
    public static final String deleteWarning = SERVER_HOST2 + "v1.0.0/api/message/delete?deviceUuid=";

    //获取当前公告
    public static final String getNotice = SERVER_HOST + "capital/appform/isApply";

}
