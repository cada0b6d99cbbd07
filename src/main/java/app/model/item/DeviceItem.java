/*
 * Turns an SDK PwDevice into an adapter list entry of item type 0 by subclassing it, so a row can
 * be passed wherever a PwDevice is expected.
 */
package app.model.item;

import com.pw.sdk.core.model.PwDevice;

/**
 * 设备列表项数据信息
 */
public class DeviceItem extends PwDevice implements com.chad.library.adapter.base.entity.MultiItemEntity {

    public DeviceItem(){
    }

    /**
     * Copies each listed property from the given device through the inherited setters; any
     * PwDevice property absent from this list is not copied.
     */
    public DeviceItem(PwDevice device){
        setDeviceId(device.getDeviceId());
        setDeviceName(device.getDeviceName());
        setMac(device.getMac());
        setDifServer(device.isDifServer());
        setGroupName(device.getGroupName());
        setOnline(device.isOnline());
        setOwnerType(device.getOwnerType());
        setSupportUnion(device.isSupportUnion());
        setShareName(device.getShareName());
        setVer(device.isVer());
        setSupportAlarmCplx(device.isSupportAlarmCplx());
        setServerCode(device.getServerCode());
        setSupportRotate(device.isSupportRotate());
        setLowPower(device.isLowPower());
        setDeviceParam(device.getDeviceParam());
        setIsCloudOk(device.getIsCloudOk());
    }


    @Override
    public int getItemType() {
        return 0;
    }

}
