/*
 * Selection dialog with a select title whose options are the supported alarm-type values from
 * ConstantSupportAlarmType, each displayed as its label from AlarmTypeMapper.
 */
package com.pw.app.ipcpro.component.main.alarmlist;

import app.callback.Transformer;
import app.mapping.AlarmTypeMapper;
import app.resources2.ResourceUtils;
import app.ui.dialog.SelectListDialog;

import com.pw.sdk.core.constant.alarm.ConstantSupportAlarmType;
import com.melmero.R;

public class DialogAlarmType extends SelectListDialog {

    public DialogAlarmType() {
        setTitle(R.string.str_select);
        setData(ConstantSupportAlarmType.getSupportData());
        setAdapterData(new Transformer() {
            @Override
            public String transform(int value) {
                // getContext() is read each time transform runs, not in the constructor, where the
                // fragment has no context yet.
                return ResourceUtils.getString2(getContext(), AlarmTypeMapper.getAlarmLabel(value));
            }
        });
    }

    public static DialogAlarmType newInstance() {
        return new DialogAlarmType();
    }
}
