/*
 * Holds one cloud storage order for a device and user through plain getters and setters.
 * getValidDays derives a validity count from the second '|'-separated field of config.
 */
package com.nordaren.core.model;

public class XmCloudeOrderInfo {
    int user_id;
    int device_id;
    int cloud_provider_id;
    int storage_mode; //  云存储模式  0 按时间段录像   1  循环录像模式  2  全天候 24 小时录像
    boolean cloud_enable_state; // 0 代表已停用  1  代表已开通
    int order_start_time; // 订单开始时间
    int order_end_time; // 订单结束时间
    String config; // 订单配置信息（ bucket_num|期限|period|cloud_space|durationType ）

    public int getUser_id() {
        return user_id;
    }

    public int getStorage_mode() {
        return storage_mode;
    }
    public void  setStorage_mode(int storage_mode){
        this.storage_mode=storage_mode;
    }
    public void setCloud_provider_id(int cloud_provider_id) {
        this.cloud_provider_id = cloud_provider_id;
    }

    public boolean getCloud_enable_state() {
        return cloud_enable_state;
    }

    public  void setCloud_enable_state(boolean cloud_enable_state) {
        this.cloud_enable_state = cloud_enable_state;
    }

    public int getCloud_provider_id() {
        return cloud_provider_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getOrder_start_time() {
        return order_start_time;
    }

    public void setOrder_start_time(int order_start_time) {
        this.order_start_time = order_start_time;
    }

    public int getOrder_end_time() {
        return order_end_time;
    }

    public void setOrder_end_time(int order_end_time) {
        this.order_end_time = order_end_time;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * 返回订单有效期，无法解析时返回 -1
     */
    public int getValidDays(){
        if(config==null||config.isEmpty()) return -1;
        // The pipe is escaped because split takes a regular expression; an unescaped '|' would
        // split between every character.
        String[]configArray=config.split("\\|");
        // Example: "2|30|1|50|0" yields 30. "2" has fewer than two parts, and "2|x" throws
        // NumberFormatException; both end at -1. A field such as " 30" with a leading space also
        // fails to parse.
        if(configArray!=null&&configArray.length>=2) try{
            Integer validDayObject=Integer.valueOf(configArray[1]);
            return validDayObject.intValue();
        }catch (NumberFormatException e){

        }

        return -1;
    }


    @Override
    public String toString() {
        // Prints all eight fields in declaration order, joined by '-'.
        return "user_id="+user_id+
                "-device_id="+device_id+
                "-cloud_provider_id="+cloud_provider_id+
                "-storage_mode="+storage_mode+
                "-cloud_enable_state=" +cloud_enable_state+
                "-order_start_time="+order_start_time+
                "-order_end_time="+order_end_time+
                "-config="+config;
    }

}
