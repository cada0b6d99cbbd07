package com.pw.sdk.core.constant;

/**
 * 描述本地事件
 * 
 */
public class ConstantSdkNativeEvent {
	/**
	 * 事件掩码
	 */
	public static final int XMN_EVN_MASK							= 30000000;

	/**
	 * These ids are not in numeric order (104 comes before 103, 110 before 109), so a new id must
	 * be checked against every value in the class, not just its neighbours.
	 */
	public static final int XMN_EVN_INITIALIZING						= 100;				// 初始化,参数（路径）
	public static final int XMN_EVN_PARTNER_DENIED						= 101; 			// 合作组织被拒绝
	public static final int XMN_EVN_NET_LOGIN_AUTHORED					= 104;				// 通过连接服务器授权域名
	public static final int XMN_EVN_AP_LOGIN_AUTHORED					= 103;				// 通过AP授权域名
	public static final int XMN_EVN_INIT_FINISH							= 105;				// 初始化结束
	public static final int XMN_EVN_MEDIA_IP_ALL_FAILED					= 106;				// 媒体服务器IP,全部失败
	public static final int XMN_EVN_SERVER_DOMAIN						= 107;				// 域名，参数为空时认为删除域名配置
	public static final int XMN_EVN_RETRY_CONNECT_SERVER				= 110;				// 正在重连网络
	public static final int XMN_EVN_ALREADY_INITIALED					= 109;				// 已经初始化，获取相关参数可以重新获取
	/**
	 * The single-digit and two-digit ids (10 to 22) share a range with no gap, so a new id here
	 * must not reuse one of them.
	 */
	public static final int XMN_EVN_STREAM_WAN_TO_LAN					= 17;				// 要求从外网转到内网视频
	
	public static final int XMN_EVN_PLAYCLOUD_TIME						= 18;				// 播放时间，用户要进行更新界面计时
	public static final int XMN_EVN_NEED_VIDEO_PSWD						= 19;   			// 需要视频加密密钥
	public static final int XMN_EVN_PLAY_END							= 20;				// 文件播放结束
	public static final int XMN_EVN_UPDATE_STATE						= 21;				// 进行升级通知,参数为升级状态
	public static final int XMN_EVN_VIDEO_PSWD_BE_OLD					= 22;				// 视频加密密钥已经旧了
	
	public static final int XMN_EVN_DEVICE_OFFLINE						= 10;				// 设备离线了，主动断开连接
	public static final int XMN_EVN_DEVICE_ONLINE						= 11; 				// 设备已经上线
	public static final int XMN_EVN_SERVER_OFFLINE						= 12;				// 服务器离线了
	public static final int XMN_EVN_SERVER_ONLINE						= 13; 				// 服务器已经上线
	
	public static final int XMN_EVN_ALARM								= 14;				// 报警通知
	public static final int XMN_EVN_UPDATE_APPLY						= 15;				// 升级通知
	public static final int XMN_EVN_UPDATE_ACT							= 16;				// 激活升级
	
	/**
	 * 1600 lies outside every other group, so a range check on the grouped ids will not catch it.
	 */
	public static final int XMN_EVN_BASE_ALREADY_BIND					= 1600; 			// 设备已经被人绑定
	
	/**
	 *	播放相关事件id 
	 */
	/** 播放云端录像列表 **/
	public static final int XMN_EVN_GET_TF_INDEX 						= 0x1f9; 		//获取sd录像索引文件结束
	/**
	 * These play ids are hex (0x1f4 to 0x1fa, which is 500 to 506); they sit just below the
	 * settings group that starts at 507.
	 */
	public static final int XMN_EVN_GET_CLOUD_INDEX 					= 0x1fa; 		//获取云端录像索引文件结束
	/**
	 * The parameter values 0, 1 and 2 line up with OWNER, SHARE and DEMO in
	 * PwConstDevice.PwConstDeviceOwnerType.
	 */
	public static final int XMN_EVN_IOT_LIST 							= 0x1f8; 		//设备列表改变 参数0为其他  1为自己   2为演示
	public static final int XMN_EVN_MEDIA_LIST							= 0x1f7;			// 媒体列表
	public static final int XMN_EVN_WATCH_OPER 							= 0x1f6; 				// 操作的结果目前只有短信,参数为错误码
	public static final int XMN_EVN_IOT_WATCH_RELOGIN 					= 0x1f5;			// 重新登录 参数为登录信息0 媒体，1事件
	public static final int XMN_EVN_MEDIA_WATCH_RELOGIN					= 0x1f4;   			// 重新登录 参数为登录信息0 媒体，1事件
	
	/** 登录相关错误码 用户相关错误信息
	 * PAIR_DEVICE_DENIED， 被创建，拒绝其他登录
	 * PAIR_DEVICE_OTHER 配对设备，其他用户登录已经绑定
	 * PAIR_DEVICE_SELF  配对设备，自己登录已经绑定
	 * PAIR_DEVICE_OK    配对设备，第一个用户登录
	 * DEVICE_DELETE_OK  设备删除OK
	 * 
	 **/
	public static final int XMN_EVN_PAIR_DEVICE_DENIED					= 200; 			// 拒绝登录
	public static final int XMN_EVN_PAIR_DEVICE_OTHER					= 201;   			// 其他用户登录已经绑定
	public static final int XMN_EVN_PAIR_DEVICE_SELF					= 202; 			// 自己登录已经登录绑定
	public static final int XMN_EVN_PAIR_DEVICE_OK						= 203;  			// 绑定OK
	public static final int XMN_EVN_DEVICE_DELETE_OK					= 204;				// 取消绑定OK

	/** 用户登录 媒体与事件
	 * MEDIA_LOGIN_OK 媒体登录OK
	 * IOT_LOGIN_OK  事件登录OK
	 * LOGOUT_OK 退出登录 
	 * USER_NOT_EXIST 无用户
	 * USER_PSWD_ERROR 用户密码错误
	 * SIGN_UP 用户签到
	 * DELETE_USER 函数删除用户
	 * NEED_RELOGIN 需要重新登录
	 **/
	public static final int XMN_EVN_MEDIA_LOGIN_OK  					= 300; 			//媒体登录OK
	public static final int XMN_EVN_IOT_LOGIN_OK						= 301;   			// 事件登录OK
	public static final int XMN_EVN_LOGOUT_OK			 				= 302; 			//退出登录
	public static final int XMN_EVN_USER_NOT_EXIST						= 303;  			// 用户不存在了
	public static final int XMN_EVN_USER_PSWD_ERROR						= 304;				// 用户密码错误了
	public static final int XMN_EVN_SIGN_UP								= 305;			// 用户签到
	public static final int XMN_EVN_DELETE_USER							= 306;			// 删除用户
	public static final int XMN_EVN_NEED_RELOGIN						= 307;				// 需要重新登录
	
	/** 与监控相关的播放事件通知
	 * real_play_ok 开启视频, 参数0表示云视通，1表示本地节点
	 * tf_play_ok 录像文件打开OK，依据VIDEO_OUT_TIME事件查看是否超时
	 * stop_play_ok 录像文件停止OK
	 * wan_video_out_time 外网视频超时，用于判断云视通失败
	 **/
	public static final int XMN_EVN_REAL_PLAY_OK						= 400; 			// 监控直播OK
	public static final int XMN_EVN_TF_PLAY_OK							= 401;   			// 录像文件打开OK
	/**
	 * 402 is not assigned, so 401 is followed directly by 403.
	 */
	public static final int XMN_EVN_STOP_PLAY_OK						= 403;				// 录像文件停止OK
	public static final int XMN_EVN_VIDEO_OUT_BPS						= 404;				// 视频通知视频内流量异常  参数 0,无视频 1, 上行控制 2, 下行控制
	public static final int XMN_EVN_WAN_VIDEO_OUT_TIME					= 405;				// 外网视频超时了
	
	/** 云录像相关事件
	 * CLOUD_PLAY_FINISHED			播放结束
	 * CLOUD_DOWN_FINISHED			下载结束
	 * STOP_CLOUD_PLAY_OK			停止播放OK
	 * CLOUD_SERVICE_RENEW			云服务续费   参数0,失败  1,成功 2,无权限
	 * */
	public static final int XMN_EVN_NO_NEXT_CLOUD_FILE					= 451;  			// 没有下一个文件
	/**
	 * 451 to 455 sit inside the 400 play block, so a check such as "id < 500" counts cloud events
	 * as play events.
	 */
	public static final int XMN_EVN_CLOUD_PLAY_FINISHED					= 452;   			// 播放结束 错误码2无权限
	public static final int XMN_EVN_CLOUD_DOWN_FINISHED					= 453;				// 下载结束 错误码2无权限
	public static final int XMN_EVN_STOP_CLOUD_PLAY_OK					= 454;				// 停止播放OK
	public static final int XMN_EVN_CLOUD_SERVICE_RENEW					= 455;				// 服务续费
	
	/**	部分设置事件
	 * SERVICE_NOTICE				通知服务器消息
	 * CAM_TALK_STATE				监控对讲状态，参数0 关闭，1开启通讯方
	 * LENS_DIRECT					进行镜头方向控制
	 */
	public static final int XMN_EVN_SERVICE_NOTICE						= 507;				// 服务通知，参数0 服务将到期，1版本通知
	public static final int XMN_EVN_CAM_TALK_STATE						= 508;				// 监控对讲状态，参数0 关闭，1开启通讯方
	public static final int XMN_EVN_CAM_VOL_INFO						= 509;				// 音频采集信息
	public static final int XMN_EVN_LENS_DIRECT							= 510;				// 进行镜头方向控制
	
	/**	设备信息类事件
	 * APP_UPGRADE_NOTICE 			APP升级通知,参数 0已经最新了，1有新的版本号
	 * CAM_LED_INFO					摄像机Led状态通知
	 * ENCRYPT_INFO					重置密码
	 * STORAGE_LOCATION				设置存储媒介的成功与否
	 * TIME_ZONE					系统时区改变通知
	 * LANGUAGE						获取到系统语音
	 * DEV_NET_INFO					获取设备网络信息
	 * TF_STATE						获取SD 卡信息
	 * DEV_NET_CFG					用于更新设备上报的无线网络的名称和信号强度
	 * AP_INFO						ap getWifiList的通知
	 * ONVIF_STATE					mips 设备onvif 返回
	 * VIDEO_BIT_RATE				设备调节视频质量，分辨率，加密标准等接口通知
	 * CAM_LED_INFO_D				获取到摄像头默认LED灯的信息状态和亮度，参数0关1开 0,100	
	 * TF_REC_CONFIG				获取sd卡录像配置成功通知，参数 0,512.	1.1024	2.2048	3.4096	4.8192	5.16384	6.32768	7.65536
	 * LOW_CAM_INFO					低功耗信息 1,SSID
	 * **/
	public static final int XMN_EVN_APP_UPGRADE_NOTICE					= 511;  			// APP升级通知,参数 0已经最新了，1有新的版本号
	public static final int XMN_EVN_CAM_LED_INFO					    = 512;   			// LED灯的信息
	public static final int XMN_EVN_ENCRYPT_INFO						= 513;				// 重置密码
	public static final int XMN_EVN_GUARD_CFG_OVERWRITE					= 514;   			// 布防配置重写了
	/**
	 * The parameter is an index where value n means 512 shifted left by n, so 0 is 512 and 7 is
	 * 65536.
	 */
	public static final int XMN_EVN_TF_REC_CONFIG						= 515;				// 获取sd卡录像配置成功通知
	public static final int XMN_EVN_VIDEO_BIT_RATE						= 516;				// 视频码率通知
	public static final int XMN_EVN_ONVIF_STATE							= 517;				// 获取onvif 状态
	public static final int XMN_EVN_AP_INFO 							= 518;				// 获取ap信息
	public static final int XMN_EVN_GET_TF_IDX_OUT_TIME					= 519;				// 获取sd卡超时
	public static final int XMN_EVN_CAM_SHARE							= 520;				// 共享设备列表改变
	public static final int XMN_EVN_STORAGE_LOCATION					= 521;				// 设置存储媒介的成功与否
	public static final int XMN_EVN_PTZ_MOVE_TRACK						= 522;				// 进行镜头方向控制
	public static final int XMN_EVN_TIME_ZONE							= 523;				// 系统时区改变通知
	public static final int XMN_EVN_LANGUAGE							= 524;				// 获取系统语言
	public static final int XMN_EVN_DEV_NET_INFO						= 525;				// 获取设备网络信息
	public static final int XMN_EVN_CAM_GUARD_INFO						= 526;			// 布防信息
	public static final int XMN_EVN_TF_STATE							= 527;					// SD卡状态
	public static final int XMN_EVN_DEV_NET_CFG							= 528;					// 设备网络配置
	public static final int XMN_EVN_DEV_NAIL_IP_FAILED					= 529;				// 获取到服务器的连接IP失败
	public static final int XMN_EVN_CAM_LED_INFO_D						= 530;				// 获取到摄像头默认LED灯的信息状态和亮度，参数0关1开 0,100
	public static final int XMN_EVN_DEV_ALM_NORMAL_INFO					= 531;				// 普通报警信息
	public static final int XMN_EVN_DEV_ALM_COMBIND_INFO				= 532;				// 组合报警信息
	public static final int XMN_EVN_CAM_ZOOM_INFO						= 533;					// 变焦信息
	public static final int XMN_EVN_CAM_LENS_ROTATE						= 534;				// 镜头旋转
	public static final int XMN_EVN_4G_INFO								= 535;					// 4G信息
	public static final int XMN_EVN_LOW_CAM_INFO						= 536;				// 低功耗信息
	public static final int XMN_EVN_SWITCH_265							= 537;				// 切换H.265
	public static final int XMN_EVN_HUMAN_DET							= 538;				// 人型检测状态
	public static final int XMN_EVN_SERVICE_NOTICE_C					= 539;				// 通知服务器状态  参数0,服务将到期  1,版本通知 2,有新的设备类型. (参数2只出现在sdk层)
	/**
	 * 540 and 542 have no comment, but their values still take up slots in the 507 to 544 run.
	 */
	public static final int XMN_EVN_ALARM_PLAN							= 540;
	public static final int XMN_EVN_LOW_CAM_STATE 						= 541; 			// 设置获取录像台的状态 参数由事件自己确定是哪一个对应的值
	public static final int XMN_EVN_LOW_CAM_ALARM_STATE 				= 542;
	public static final int XMN_EVN_LOW_CAM_LED_STATE 					= 543;  			// camera 的LED状态通知.  参数 0 一直开， 1 一直关 ， 2 自动
	/**
	 * This event carries two parameters: the alarm switch (0 on, 1 off) and the battery level from
	 * 0 to 100.
	 */
	public static final int XMN_EVN_LOW_CAM_LOW_BATTERY 				= 544;  			// camera 的电池是否低电报警， 参数，第一个参数代表警告开关  0 开启 1 关闭， 第二个参数代表电池的内容 0-100

	/**
	 *	macro device event
	 */
	public static final int	XMN_EVN_IOT_SOCKET_STATE					= 2000;			// 灯线插座开关状态
	public static final int	XMN_EVN_IOT_SOCKET_SCHEDULE					= 2001;			// 灯线插座预约
	public static final int	XMN_EVN_IOT_LAMP_STATE						= 2020;			// 灯开关状态
	public static final int	XMN_EVN_IOT_LAMP_SCHEDULE					= 2021;			// 灯定时开关
	public static final int	XMN_EVN_IOT_LAMP_AWAKEN						= 2022;			// 灯与人体交互

	/**
	 *	macro device
	 */
	public static final int XMN_EVN_MEMENTO_PROCESS_IMAGE 				= 1000; 			// 首页处理大图的回调通知
	
	/**
	 *	logic code
	 */
	public static final int	XMN_EVN_UNIONING							= 700;				// 进行联动
	public static final int	XMN_EVN_UNION_ALL_STOP						= 701;				// 进行联动结束
	public static final int XMN_EVN_UNION_START							= 702;				// 开始进行联动
	public static final int XMN_EVN_UNION_CTRL_END						= 703;				// 联动命令执行结束，对应CTRL_NODE_XX节点结束
	public static final int XMN_EVN_UNION_OK							= 704;				// 命令执行成功
	public static final int XMN_EVN_UNION_IMG_NOT_EXIST					= 705;				// 图片资源不存在
	public static final int XMN_EVN_UNION_SUB_IMG						= 706;				// 诉说图片路径
	public static final int XMN_EVN_UNION_SUB_DESCRIB					= 707;				// 诉说描述
	/**
	 * 708 is not assigned between 707 and 709.
	 */
	public static final int XMN_EVN_UNION_GOTO							= 709;				// 跳转到指定节点
	public static final int XMN_EVN_UNION_COUNT_DOWN					= 710;				// 倒计时
	public static final int XMN_EVN_UNION_RETURN						= 711;				// 返回

	/**
	 * 3000 and 4000 stand alone outside every grouped range.
	 */
	public static final int XMN_EVN_LOCAL_DECLARE						= 3000;				// 本地声明事件
	public static final int XMN_EVN_TF_NO_AUTHOR						= 4000;				// SD卡无权限
}
