/*
 * Looks up a task class by its integer id in a fixed map that is filled once when the class loads.
 */
package task.registry;

import com.pw.app.ipcpro.task.biz.device.TaskDeviceGetLedVolume;
import com.pw.app.ipcpro.task.biz.device.TaskDeviceGetLightLow;
import com.pw.app.ipcpro.task.biz.device.TaskDeviceGetLightW;
import com.pw.app.ipcpro.task.biz.device.TaskDeviceGetLowBattery;
import com.pw.app.ipcpro.task.biz.device.TaskDeviceGetVisualType;

import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {

    // task id -> task class
    private static final Map<Integer, Class> taskClassMap = new HashMap<Integer, Class>() {{
        put(2002, TaskDeviceGetLowBattery.class);
        put(2001, TaskDeviceGetVisualType.class);
        put(2003, TaskDeviceGetLedVolume.class);
        put(2004, TaskDeviceGetLightLow.class);
        put(2005, TaskDeviceGetLightW.class);
    }};

    /**
     * Returns null for an id that is not registered, such as 2006, so callers must check before
     * creating a task from it.
     */
    public static Class getTaskClass(int taskId) {
        return taskClassMap.get(taskId);
    }
}
