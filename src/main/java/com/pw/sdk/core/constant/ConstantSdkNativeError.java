/*
 * Error codes as int constants with no behaviour, grouped loosely by range: 100s setup, 200s
 * login, 400s server commands, 600s device and command, 700s playback with cloud storage at 751 to
 * 755, 800s union, 10000s binding and TF, 16000s base. Many values also appear in
 * ConstantSdkNativeClient with other meanings, for example 400 there for device id, so a bare
 * number is only readable with its source known. As compile-time constants they are copied into
 * callers, which must be recompiled after a change.
 */
package com.pw.sdk.core.constant;

/*
错误码定义
*/
public class ConstantSdkNativeError {
    /**
     * XMN_ERR_MASK is 20000000, a thousand times XM_ERR_UNKNOWN and larger than every other code
     * in this class, so it equals none of them.
     */
    public final static int XMN_ERR_MASK = 20000000;

    // 未知
    public final static int XM_ERR_UNKNOWN = 20000;
    public final static int XM_ERR_PUSH_OPER = 2000;

    /**
     * Binding codes take 10000 to 10002, with the AP pair 10001 and 10002 declared a few lines
     * down.
     */
    public final static int XM_ERR_BIND_START_FAIL = 10000;

    /**
     * Setup codes fill 100 to 104 out of order; 103 is listed before 100.
     */
    public final static int XM_ERR_MODULE_UNSUPPORT = 103;
    // 初始化
    public final static int XM_ERR_INIT = 100;
    // 登录
    public final static int XM_ERR_LOGIN = 200;

    /**
     * 10500 and the TF code 10200 sit in the 10000s beside the binding codes.
     */
    public final static int XM_ERR_MEMENTO = 10500;

    public final static int XM_ERR_BIND_AP_SR_FAIL = 10001;
    public final static int XM_ERR_BIND_AP_RET_MISMATCH = 10002;
    // 工作目录错误
    public final static int XM_ERR_WORK_FOLDER_ERROR = 102;

    public final static int XM_ERR_PARTNER_KEY_ERROR = 104;


    /**
     * 806 falls in the union range 800 to 808 declared further down.
     */
    public final static int XM_ERR_PAEX_UNSUPPORT_UNION = 806;

    public final static int XM_ERR_REGION_ERROR = 101;

    // 断开
    public final static int XM_ERR_MGR_SEVER_DISCONNECT = 400;
    // cmd无客户端
    public final static int XM_ERR_CMD_NO_CLIENT = 414;

    // cmd不支持
    public final static int XM_ERR_CMD_UNSUPPORT = 601;
    public final static int XM_ERR_NOT_UNION_YET = 801;
    /**
     * 3001 stands alone between the push code 2000 and the binding codes.
     */
    public final static int XM_ERR_PW_PARSE_ERR = 3001;

    /**
     * Login codes run from 200 to 211; 211, the 4G SIM code, is declared near the end of the
     * class.
     */
    public final static int XM_ERR_LOCAL_LOGIN_DENY = 210;

    public final static int XM_ERR_NAME_LENGTH_ERR = 208;

    // 密码长度错误
    public final static int XM_ERR_PSWD_LENGTH_ERR = 209;
    // 未登录
    public final static int XM_ERR_NOT_LOGIN = 202;
    // 第三方不支持
    public final static int XM_ERR_THIRD_UNSUPPORT = 205;

    public final static int XM_ERR_ONVIF_PSWD_ILLEGAL = 604;

    public final static int XM_ERR_ALREADY_LOGIN = 201;

    public final static int XM_ERR_LOGIN_FAILED = 206;

    // already logout
    public final static int XM_ERR_ALREADY_LOGOUT = 207;

    // 登录无权限
    public final static int XM_ERR_LOGIN_NO_AUTHOR = 203;
    // 账号在别处登陆
    public final static int XM_ERR_ANOTHER_LOGIN = 204;
    public final static int XM_ERR_DEVICE_NOT_EXIST = 600;
    // 修改设备名称
    public final static int XM_ERR_DEVICE_CHANGE_NAME = 603;

    // 对讲开关
    public final static int XM_ERR_TALK_ON_OFF = 412;
    // 对讲发送
    public final static int XM_ERR_TALK_SEND = 413;

    // 推送token发送失败
    public final static int XM_ERR_PUSH_TOKEN_SEND_ERR = 415;

    // 添加设备
    public final static int XM_ERR_PAIR = 411;
    // 删除客户端
    public final static int XM_ERR_DEL_CLIENT = 410;
    // 获取删除的验证密码
    public final static int XM_ERR_GET_DEL_VERIFY = 409;
    // 删除设备
    public final static int XM_ERR_DELETE = 408;
    // 移除被分享者
    public final static int XM_ERR_REMOVE_SHAREE = 407;

    /**
     * Codes 411 down to 401 are declared in descending order, this one included.
     */
    public final static int XM_ERR_GET_SHAREE = 406;
    // 分享
    public final static int XM_ERR_SHARE = 405;
    // 云
    public final static int XM_ERR_CLOUD = 404;
    // IPC播放
    public final static int XM_ERR_IPC_PLAY = 403;
    // 设置设备信息
    public final static int XM_ERR_SET_INFO = 402;
    // 获取设备信息
    public final static int XM_ERR_GET_INFO = 401;
    // ABS获取错误
    public final static int XM_ERR_ABS_GET_ERR = 416;
    // 已在播放
    public final static int XM_ERR_ALREADY_PLAY = 703;
    // 视频卡顿
    public final static int XM_ERR_VIDEO_JAM = 707;
    // 获取TF索引超时
    public final static int XM_ERR_GET_TF_INDEX_OUT_TIME = 706;
    // 图片保存
    public final static int XM_ERR_UNION_SAVE_JPG = 800;
    // TF卡未锁定
    public final static int XM_ERR_TF_CARD_NOT_LOCK = 10200;

    /*
     * 云存相关错误码
     * ---start---
     */

    // 云存已在播放
    public final static int XM_ERR_ALREADY_PLAY_CLD = 752;
    // 云存过期
    public final static int XM_ERR_CLOUD_EXPIRE = 751;
    // 云存未播放
    public final static int XM_ERR_NOT_PLAY_YET_CLD = 753;
    //索引不存在
    public final static int XM_ERR_CLOUD_IDX_NO_EXIST = 754;
    //索引长度错误
    public final static int XM_ERR_CLOUD_IDX_LEN_ERR = 755;

    /*
     * 云存相关错误码
     * ---end---
     */

    //视频默认密码错误
    public final static int XM_ERR_VIDEO_DEF_PSWD_ERR = 708;
    //获取TF索引
    public final static int XM_ERR_GET_TF_INDEX = 705;

    //尚未播放
    public final static int XM_ERR_NOT_PLAY_YET = 704;
    //开始播放失败
    public final static int XM_ERR_START_PLAY_FAILED = 701;
    //切换码流
    public final static int XM_ERR_CHANGE_STREAM_TYPE = 702;

    //不支持union
    public final static int XM_ERR_UNSUPPORT_UNION = 802;
    //union命令错误
    public final static int XM_ERR_UNION_CMD_ERR = 803;
    //union卡顿过久
    public final static int XM_ERR_UNION_JAM_TOO_LONG = 804;
    //union拷贝错误
    public final static int XM_ERR_UNION_COPY_ERR = 805;
    //union视频卡顿
    public final static int XM_ERR_UNION_VIDEO_JAM = 807;

    public final static int XM_ERR_UNION_VIDEO_JAM_TO_STOP = 808;


    public final static int XM_ERR_4G_DEV_ILLEGAL_SIM = 211;


    /*
    - base - start >>>>>>>>>>>>>>>
    */
    // base无sub
    public final static int XM_ERR_BASE_NO_SUB = 16000;
    // sub错误
    public final static int XM_ERR_BASE_WRONG_SUB = 16001;
    /**
     * 16000 and 16001 match CSP_ERROR_PICDOWNING and CSP_ERROR_LOGIN_REPEAT in
     * ConstantSdkNativeClient, so the same int can mean a base error or a client one.
     */
    public final static int XM_ERR_BASE_BIND_READY = 16002;
    public final static int XM_ERR_BASE_SHUT_CHANNEL = 16003;
    /*
     * - base - end <<<<<<<<<<<<<<<
    */



}
