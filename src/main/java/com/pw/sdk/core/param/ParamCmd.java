/*
 * Holds only the command name. The field is protected so subclasses can set it directly as well as
 * through the setter.
 */
package com.pw.sdk.core.param;

/**
 * Base of the parameters passed to the generic command channel; cmd names the command native code
 * runs and stays null unless a constructor or setCmd sets it.
 */
public class ParamCmd {
    protected String cmd;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public ParamCmd() {
    }

    public ParamCmd(String cmd) {
        this.cmd = cmd;
    }
}
