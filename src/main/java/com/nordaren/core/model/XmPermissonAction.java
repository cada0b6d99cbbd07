/*
 * Plain constants. Any code that stores ordinal() depends on this order, so new actions belong at
 * the end.
 */
package com.nordaren.core.model;

/** What an account may do with a camera: the owner may do all of it, a shared user only some. */
public enum XmPermissonAction {
    Account_AddDev,
    Account_ModifyPsw,
    Ctrl_Playback,
    Ctrl_Share,
    Ctrl_SwitchStream,
    Ctrl_360Union,
    Ctrl_DeleteDevice,
    Device_setActions
}
