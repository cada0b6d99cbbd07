package com.nordaren.core.sys;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

/**
 * Stand-in for the account server's account calls, on PlayerSystem's accounts: whether an account
 * exists, and changing a password with the old one (which tells the event distributor). Signing up
 * and resetting a password need a verification code the stand-in server never sends, so a code is
 * always wrong (801).
 */
class AccountManager implements IXmAccountManager {
    private final PlayerSystem system;

    AccountManager(PlayerSystem system) {
        this.system = system;
    }

    @Override
    public boolean xmCheckAccountExist(String account, OnXmListener<Boolean> listener) {
        system.succeed(listener, PlayerSystem.passwordOf(account) != null);
        return true;
    }

    @Override
    public boolean xmResetPswByOldPsw(String account, final String newPassword, String oldPassword, final OnXmSimpleListener listener) {
        final String name = StringPayloadUtil.buildPayload(account);
        String known = PlayerSystem.passwordOf(name);
        if (known == null) {
            system.fail(listener, new XmErrInfo(PlayerSystem.REQ_MODIFY_PSW, PlayerSystem.ERR_ACCOUNT_NOT_EXIST, "account does not exist"));
            return true;
        }
        if (!known.equals(oldPassword)) {
            system.fail(listener, new XmErrInfo(PlayerSystem.REQ_MODIFY_PSW, PlayerSystem.ERR_PASSWORD_WRONG, "wrong password"));
            return true;
        }
        system.answer(() -> {
            PlayerSystem.setPassword(name, newPassword);
            system.postEvent(XmSysEventDistributor.ID_ModifyedPsWEvent, name);
            listener.onSuc();
        });
        return true;
    }

    @Override
    public boolean xmRegisterAccount(String account, String password, String verifyCode, OnXmSimpleListener listener) {
        system.fail(listener, new XmErrInfo(0L, PlayerSystem.ERR_VERIFY_CODE_WRONG, "wrong verification code"));
        return true;
    }

    @Override
    public boolean xmResetPswByVerifycode(String account, String newPassword, String verifyCode, OnXmSimpleListener listener) {
        system.fail(listener, new XmErrInfo(0L, PlayerSystem.ERR_VERIFY_CODE_WRONG, "wrong verification code"));
        return true;
    }
}
