package com.pw.sdk.core.constant;

/*
Native侧配网流程的回调
*/
public class ConstantSdkNativeBindEvent {


    /**
     * Values 0 to 23 are contiguous and follow the pairing flow: router stage, then device login,
     * then camera pairing, then camera login, then completion.
     */
    public static final int AAS_INIT = 0; //cold start and fresh sn
    public static final int AAS_RESET = 1; //start air kiss
    public static final int AAS_ROUTER_NOT_CONNECTED = 2; //notice connect router
    public static final int AAS_ROUTER_AUTH_ERR = 3; //select again
    public static final int AAS_ROUTER_PASSWORD_ERR = 4; //set password
    public static final int AAS_ROUTER_CONNECTING_ERR = 5; //distribution network exception
    public static final int AAS_ROUTER_DHCP_ERR = 6; //get ip failed
    public static final int AAS_ROUTER_CONNECTED = 7; //distribution network RIGHT,GET IP OK!
    public static final int AAS_DEVICE_LOGIN_USER_ID_ERR = 8; //user id not match
    /**
     * The numbers in this name and in the ones below are server codes the event stands for, not
     * this event's own value; for example 9 stands for 422 or 423.
     */
    public static final int AAS_DEVICE_LOGIN_422_423_ERR = 9; //start Mgr sign in failed
    public static final int AAS_DEVICE_LOGIN_427_ERR = 10; //master not onLine
    public static final int AAS_DEVICE_LOGIN = 11; //login success!
    public static final int AAS_CAMERA_PAIR_ADDING_2101_ERR = 12; //connect device network failed
    public static final int AAS_CAMERA_PAIR_ADDING_2102_ERR = 13; //wrong input parameter
    public static final int AAS_CAMERA_PAIR_ADDING_1200_ERR = 14; //can't parse device information
    public static final int AAS_CAMERA_PAIR_ADDING_205_ERR = 15; //device already init
    public static final int AAS_CAMERA_PAIR_ADDING_424_ERR = 16; //device account Exception
    public static final int AAS_CAMERA_PAIR_ADDING_ERR = 17; //other errors
    public static final int AAS_CAMERA_PAIR_ADDING = 18; //device init start
    public static final int AAS_CAMERA_LOGIN_501_ERR = 19; //camera login start error
    public static final int AAS_CAMERA_LOGIN = 20; //camera login ok!
    /**
     * 21 carries the added device's info and 22 marks completion; both come before the final exit
     * event 23.
     */
    public static final int AAS_ADDING_COMPLETED_IPC = 21; // device add info
    public static final int AAS_ADDING_COMPLETED = 22; // device add completed
    /**
     * 23 is sent when the process exits, so it can follow a success or an error event.
     */
    public static final int AAS_END = 23; //process exit
}
