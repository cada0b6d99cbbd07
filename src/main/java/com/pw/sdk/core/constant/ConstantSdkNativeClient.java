/*
 * Result codes held as int constants with no behaviour. Most carry the CSP_ERROR prefix and
 * cluster by hundreds or thousands per area, CSP_STATE marks progress states, and two RESPONSE
 * values give a plain outcome. As static final ints set from literals they are compile-time
 * constants copied into calling classes, so changing one needs those callers recompiled; as switch
 * labels they must stay distinct, as all are now.
 */
package com.pw.sdk.core.constant;

/*
rsp结果
*/
@SuppressWarnings("all")
public class ConstantSdkNativeClient {
    /**
     * Success here is 2, while RESPONSE_OK at the end of the class is 0, so a value tested against
     * one will not match the other.
     */
    public final static int CSP_ERROR_SUCCESS = 2;         //成功
    /**
     * User account codes fill 100 to 113, but not in declaration order: 101 is listed first and
     * 102 only at the end of the group, so find a code by its value, not its position.
     */
    public final static int CSP_ERROR_GET_USER_DETAIL = 101;     //获取用户信息
    public final static int CSP_ERROR_NAME_REPEATED = 100;     //用户名重复
    public final static int CSP_ERROR_UESR_NAME_NULL = 103;     //用户名为空
    public final static int CSP_ERROR_USER_KEY_WRONG = 104;     //用户密码错误
    public final static int CSP_ERROR_USER_GET_DEVICE_LIST = 105;     //获取用户设备列表
    public final static int CSP_ERROR_USER_TYPE_WRONG = 106;     //用户类型错误
    public final static int CSP_ERROR_USER_NO_DEMO_USER = 107;     //无Demo用户
    public final static int CSP_ERROR_USER_SALT_NOTEXIST = 108;     //加盐不存在
    public final static int CSP_ERROR_USER_SALT_WRONG = 109;     //加盐错误
    public final static int CSP_ERROR_USER_DECRYPT_WRONG = 110;     //解密错误
    public final static int CSP_ERROR_USER_ID_NOTEXIST = 111;     //用户Id不存在
    public final static int CSP_ERROR_USER_INVITATION_CODE_EXIST = 112;     //邀请码已存在
    public final static int CSP_ERROR_USER_COUPON_ID_NOT_EXIST = 113;     //优惠券id不存在
    public final static int CSP_ERROR_USER_NAME_NOTEXIST = 102;     //用户名不存在
    /**
     * Registration, password reset and login codes take 300 to 302.
     */
    public final static int CSP_ERROR_REGISTER_MSG_NULL = 300;     //注册消息为空
    public final static int CSP_ERROR_RESETKEY_MSG_NULL = 301;     //重设密码消息空
    public final static int CSP_ERROR_LOGIN_FAILED = 302;     //登陆失败
    /**
     * Customer codes span 200 to 204; the two list codes 203 and 204 are declared ahead of 200 to
     * 202.
     */
    public final static int CSP_ERROR_CUSTOM_GET_DEVICE_LIST = 203;     //获取设备列表
    public final static int CSP_ERROR_CUSTOM_GET_USER_LIST = 204;     //获取用户列表
    public final static int CSP_ERROR_GET_CUSTOMER_DETAIL = 200;     //获取客户信息失败
    public final static int CSP_ERROR_GET_CUSTOMER_GROUPS = 201;     //获取group信息失败
    public final static int CSP_ERROR_GET_CUSTOMER_LIST = 202;     //获取客户列表失败
    public final static int CSP_ERROR_GET_CAMERA_DETAIL = 500;     //获取相机详情失败
    public final static int CSP_ERROR_CAMERA_GET_CUSTOM = 501;     //相机获取客户失败
    /**
     * Device codes run from 400 to 419, with the first pairs swapped in order, 401 before 400 and
     * 403 before 402, then rising in step from 404.
     */
    public final static int CSP_ERROR_ADD_DEVICE = 401;     //添加设备
    public final static int CSP_ERROR_GET_DEVICE_ID = 400;     //获取设备ID
    public final static int CSP_ERROR_DEL_DEVICE = 403;     //删除设备
    public final static int CSP_ERROR_GET_DEVICE = 402;     //获取设备
    public final static int CSP_ERROR_GET_DEVICE_DETAIL = 404;     //获取设备详情
    public final static int CSP_ERROR_DEVICE_GET_CAMERA_LIST = 405;     //设备获取相机列表
    public final static int CSP_ERROR_DEVICE_GET_CUSTOM = 406;     //设备获取客户
    public final static int CSP_ERROR_DEVICE_STATUS_NOTEXIST = 407;     //设备状态不存在
    public final static int CSP_ERROR_DEVICE_STATUS_ADDED = 408;     //设备状态已添加
    public final static int CSP_ERROR_DEVICE_STATUS_ABANDONED = 409;     //设备状态已废弃
    public final static int CSP_ERROR_DEVICE_STATUS_WRONG = 410;     //设备状态错误
    public final static int CSP_ERROR_DEVICE_NAME_NULL = 411;     //设备名字空
    public final static int CSP_ERROR_GET_DEVICE_TYPE = 412;     //获取设备类型
    public final static int CSP_ERROR_DEVICE_TYPE_NOT_MATCH = 413;     //设备类型不匹配
    public final static int CSP_ERROR_DEVICE_STATUS_NOT_EX_FACTORY = 414;     //设备状态非出厂
    public final static int CSP_ERROR_DEVICE_SN_ID_NOT_MATCH = 415;     //设备sn与id不匹配
    public final static int CSP_ERROR_DEVICE_SHARE_TO_OWNER = 416;     //设备分享给拥有者
    public final static int CSP_ERROR_DEVICE_SHARE_NUM_REACH_LIMIT = 417;     //设备分享到达限制
    public final static int CSP_ERROR_DEVICE_SHARE_NOT_OWNER = 418;     //设备分享非拥有者
    public final static int CSP_ERROR_DEVICE_SHARE_NOT_SHARER = 419;     //设备分享非分享者
    /**
     * Terminal codes cover 600 to 603, led by 603; the related add-terminal exception sits apart
     * at 700.
     */
    public final static int CSP_ERROR_GET_TERMINAL_DEVICE = 603;     //获取终端
    public final static int CSP_ERROR_TERMINAL_DEVICE_NULL = 600;     //终端为空
    public final static int CSP_ERROR_TERMINAL_DEVICE_EXISTED = 601;     //终端已存在
    public final static int CSP_ERROR_TERMINAL_DEVICE_NOTEXIST = 602;     //终端不存在
    /**
     * 426 lies numerically among the 400-range device codes although it is a cache retry code.
     */
    public final static int CSP_ERROR_REDIS_CACHE_RETRY = 426;     //Redis缓存重试
    public final static int CSP_ERROR_ADD_TERMINAL_EXCEPTION = 700;     //添加终端异常
    /**
     * Notice codes 803 to 807 share the 800s with the verification code group 800 to 802 declared
     * just after them.
     */
    public final static int CSP_ERROR_NOTICE_WRONG_NAME = 803;     //消息名称错误
    public final static int CSP_ERROR_NOTICE_WRONG_TYPE = 804;     //消息类型错误
    public final static int CSP_ERROR_NOTICE_WRONG_WAY = 805;     //消息方式错误
    public final static int CSP_ERROR_NOTICE_WAY_NOT_MATCH_NAME = 806;     //消息方式与名称不匹配
    public final static int CSP_ERROR_NOTICE_SEND_FAILED = 807;     //发送消息失败
    public final static int CSP_ERROR_SEND_VERIFYCODE = 800;     //发送验证码
    public final static int CSP_ERROR_VERIFYCODE_NULL = 801;     //验证码空
    public final static int CSP_ERROR_VERIFYCODE_WRONG = 802;     //验证码错
    public final static int CSP_ERROR_GET_APPVERSION = 900;     //获取应用版本
    /**
     * Department, employee, rights and admin codes span 1000 to 1008, with 1001 declared before
     * 1000.
     */
    public final static int CSP_ERROR_GET_DEPARTMENTS = 1001;     //获取部门
    public final static int CSP_ERROR_JOIN_DEPARTMENT = 1000;    //加入部门
    public final static int CSP_ERROR_DEL_EMPLOYEE = 1002;    //删除员工
    public final static int CSP_ERROR_GET_AUTH_CAMERAS = 1003;    //获取授权相机
    public final static int CSP_ERROR_GET_RIGHTS = 1004;    //获取权限
    public final static int CSP_ERROR_UPDATE_USER = 1005;    //更新用户
    public final static int CSP_ERROR_GET_ADMIN_FAILED = 1006;    //获取管理员失败
    public final static int CSP_ERROR_ADMIN_NOT_ONLINE = 1007;    //admin不在线
    public final static int CSP_ERROR_QUERY_FROM_STATUS_FAILED = 1008;    //查询状态失败
    /**
     * CSP_STATE codes report states rather than errors and fill 1100 to 1109. 1100 is a success
     * and 1101 to 1103 failures; from 1104 they pair up, even for OK and odd for FAILED, so 1106
     * is the VD sign-in success and 1107 its failure.
     */
    public final static int CSP_STATE_START_LOOK_CAMERA_OK = 1100;    //开始观看相机成功
    public final static int CSP_STATE_GET_PARTNERS_FAILED = 1101;    //获取伙伴失败
    public final static int CSP_STATE_ASK_BAKFRAME_FAILED = 1102;    //请求备份帧失败
    public final static int CSP_STATE_ASK_INIT_BUF_FAILED = 1103;    //请求初始化缓冲失败
    public final static int CSP_STATE_MGR_SIGN_IN_OK = 1104;    //MGR登入成功
    public final static int CSP_STATE_MGR_SIGN_IN_FAILED = 1105;    //MGR登入失败
    public final static int CSP_STATE_VD_SIGN_IN_OK = 1106;    //设备VD签入OK
    public final static int CSP_STATE_VD_SIGN_IN_FAILED = 1107;    //设备VD签入失败
    public final static int CSP_STATE_MGR_CLIENT_ONLINE_OK = 1108;    //MGR客户端上线成功
    public final static int CSP_STATE_MGR_CLIENT_ONLINE_FAILED = 1109;    //MGR客户端上线失败
    /**
     * MGR detail and LGR registration each own a single code at the base of their hundred, 1400
     * and 1500.
     */
    public final static int CSP_ERROR_GET_MGR_DETAIL = 1400;    //获取MGR详细信息
    public final static int CSP_ERROR_LGR_REGISTER_GET_ID = 1500;    //LGR注册获取id
    /**
     * Redis command codes run from 1300 to 1310, one per command named in the constant.
     */
    public final static int CSP_ERROR_REDIS_CMD_EXISTS = 1300;    //Redis CMD EXISTS
    public final static int CSP_ERROR_REDIS_CMD_HSET = 1301;    //Redis CMD HSET
    public final static int CSP_ERROR_REDIS_CMD_SUNION = 1303;    //Redis CMD SUNION
    public final static int CSP_ERROR_REDIS_CMD_HMGET = 1304;    //Redis CMD HMGET
    public final static int CSP_ERROR_REDIS_CMD_SMEMBERS = 1305;    //Redis CMD SMEMBERS
    public final static int CSP_ERROR_REDIS_CMD_SORT = 1306;    //Redis CMD SORT
    public final static int CSP_ERROR_REDIS_CMD_SET = 1307;    //Redis CMD SET
    public final static int CSP_ERROR_REDIS_CMD_GET = 1308;    //Redis CMD GET
    public final static int CSP_ERROR_REDIS_CMD_SCARD = 1309;    //Redis CMD SCARD
    public final static int CSP_ERROR_REDIS_CMD_EVAL = 1310;    //Redis CMD EVAL
    /**
     * Session and query-retry codes take 1200 to 1206 in order.
     */
    public final static int CSP_ERROR_INVALID_SESSION_ID = 1200;    //无效的SessionId
    /**
     * LOGIN_REREAT is 1201 and LOGIN_REPEAT further down is 16001; the names differ by one letter,
     * so choosing the wrong one still compiles and yields the other value.
     */
    public final static int CSP_ERROR_LOGIN_REREAT = 1201;    //重复登录
    public final static int CSP_ERROR_NO_SESSION_ID = 1202;    //没有SessionId
    public final static int CSP_ERROR_MGR_SIGNIN_ERROR_SESSION_ID = 1203;    //MGR登录SessionId错误
    public final static int CSP_ERROR_FRESH_QUERY_RERTY = 1204;    //刷新查询重试
    public final static int CSP_ERROR_ONE_QUERY_RERTY = 1205;    //单次查询重试
    public final static int CSP_ERROR_IOT_MGR_SIGNIN_ERROR_SESSION_ID = 1206;    // IOTMGR签到错误会话ID
    /**
     * Link-state codes occupy 11500 to 11511 in scattered order: 11510 comes first, 11508 precedes
     * 11507, and NO_INIT at 11500 and NONSUPPORT at 11509 are declared later.
     */
    public final static int CSP_ERROR_MGR_CONN = 11510; //MGR链接错误
    public final static int CSP_ERROR_MGR_NOLINK = 11501;     //MGR未链接
    public final static int CSP_ERROR_VIDEO_NOLINK = 11502;     //视频未链接
    public final static int CSP_ERROR_IPC_NOLINK = 11503;     //IPC未链接
    public final static int CSP_ERROR_LOGIN_NOLINK = 11504;     //登录未链接
    public final static int CSP_ERROR_IPC_NOIP = 11505;     //IPC无ip
    public final static int CSP_ERROR_IPC_CONN = 11506;     //IPC链接错误
    public final static int CSP_ERROR_IPC_UPGRADEING = 11508;     // 相机正在升级
    public final static int CSP_ERROR_LOGIN_CONN = 11507;     //登录链接错误
    public final static int CSP_ERROR_LOCAL_CONN = 11511;     //本地链接错误
    public final static int CSP_ERROR_NO_INIT = 11500;
    /**
     * Socket, send and device status codes span 12000 to 12006, the sign-in send failure 12006
     * being listed before 12000.
     */
    public final static int CSP_ERROR_MGR_SEND_SINGIN_FAILED = 12006;
    public final static int CSP_ERROR_SOCKET_CREATE = 12000;
    public final static int CSP_ERROR_SOCKET_CONNECT = 12001;
    public final static int CSP_ERROR_SOCKET_BIND = 12002;
    public final static int CSP_ERROR_SEND_FAILED = 12003;
    public final static int CSP_ERROR_MEMORY_ERROR = 12004;
    public final static int CSP_ERROR_DEVICE_OFFLINE = 12005;
    /**
     * From here on, apart from NONSUPPORT and the RESPONSE pair, each code takes a separate
     * thousand: 13000, 14000, 15000, then 16000 and 16001.
     */
    public final static int CSP_ERROR_DATA_NOMATCH = 13000;
    public final static int CSP_ERROR_TIMEOUT = 15000;
    public final static int CSP_ERROR_PICDOWNING = 16000;
    public final static int CSP_ERROR_LOGIN_REPEAT = 16001;
    public final static int CSP_ERROR_NONSUPPORT = 11509;     //不支持
    public final static int CSP_ERROR_ILLEGAL_PARAM = 14000;
    /**
     * RESPONSE_OK and RESPONSE_FAILED form a two-value outcome, 0 and 1, lower than every CSP
     * code, whose smallest is 2.
     */
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_FAILED = 1;    // 请求失败


}
