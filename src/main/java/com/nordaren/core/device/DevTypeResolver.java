/*
 * Works out a camera's numeric type from its parameter string, falling back to the main type,
 * which getMainType gives as XmDevice.SMART_IPC.
 */
package com.nordaren.core.device;

import com.nordaren.core.model.XmDevice;

/**
 * A camera's type: the app's main type unless the camera's parameters name another as "type=N".
 */
public class DevTypeResolver {
    /**
     * Eagerly built singleton that holds no state.
     */
    private static final DevTypeResolver instance = new DevTypeResolver();

    public static DevTypeResolver getInstance() {
        return instance;
    }

    /** The kind of camera this app is for. */
    public int getMainType() {
        return XmDevice.SMART_IPC;
    }

    public static int resolveDevType(int mainType, String devPara) {
        if (devPara != null) {
            // Parts may be separated by ";", "&" or ","; the first part keyed "type" decides, and
            // a part such as "type=1=2" splits into three pieces and is skipped.
            for (String part : devPara.split("[;&,]")) {
                String[] pair = part.trim().split("=");
                if (pair.length == 2 && pair[0].trim().equals("type")) {
                    try {
                        // Example: "id=5;type=7&x=1" gives 7, while "type=abc" gives mainType and
                        // stops the search.
                        return Integer.parseInt(pair[1].trim());
                    } catch (NumberFormatException e) {
                        return mainType;
                    }
                }
            }
        }
        return mainType;
    }
}
