/*
 * Account calls that each take a listener and return a boolean: checking whether an account
 * exists, signing up with a verification code, and resetting a password with either the old one or
 * a code.
 */
package com.nordaren.core.sysInterface;

public interface IXmAccountManager {
    boolean xmCheckAccountExist(String account, OnXmListener<Boolean> listener);

    boolean xmRegisterAccount(String account, String password, String verifyCode, OnXmSimpleListener listener);

    boolean xmResetPswByOldPsw(String account, String newPassword, String oldPassword, OnXmSimpleListener listener);

    boolean xmResetPswByVerifycode(String account, String newPassword, String verifyCode, OnXmSimpleListener listener);
}
