package com.nordaren.core.model;

/**
 * 设备的版本属性区分
 * */
public enum XmVersionFeature {


	//新的加密方案
	Version_Encryption(0),
	//震动轨迹
	Version_ShakeTrace(1),
	//TF卡和微云
	Version_TfAndMicro(2),
	//PTZ巡航及ap登录
	Version_PTZGuardAndAp(3),
	//netTf索引文件
	Version_NetTfIndexFile(4),
	//小火山传感器高低温
	Version_FireSmart(5),
	//云ipc版本
	Version_MinCloudIPCVersion6(6),
	//V31270
	Version_V31270(7),
	//V3VRTSP
	Version_VRTSP(8),
	//同事支持TF和CLOUD回放
	Version_BothTfCloudAlarm(9);

	/**
	 * Matches the declaration order, so new constants should take the next number.
	 */
	public int value;

	XmVersionFeature(int value)
	{
		this.value = value;
	}

}
