package com.nordaren.core.sys;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.payload.StringPayloadUtil;
import com.nordaren.core.sysInterface.IXmAccountManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.HashUtil;

/**
 * Stand-in for the account server's account calls, on PlayerSystem's accounts: whether an account
 * exists, changing a password with the old one (which tells the event distributor), and signing up
 * or resetting a password with the verification code PlayerSystem issued to the account (any other
 * code is wrong: 801).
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
        if (!known.equals(HashUtil.hash(oldPassword))) {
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
    public boolean xmRegisterAccount(final String account, final String password, String verifyCode, final OnXmSimpleListener listener) {
        if (PlayerSystem.passwordOf(account) != null) {
            system.fail(listener, new XmErrInfo(PlayerSystem.REQ_REGISTER, PlayerSystem.ERR_ACCOUNT_EXISTS, "account exists"));
        } else if (!PlayerSystem.useCode(account, verifyCode)) {
            system.fail(listener, new XmErrInfo(PlayerSystem.REQ_REGISTER, PlayerSystem.ERR_VERIFY_CODE_WRONG, "wrong verification code"));
        } else {
            PlayerSystem.register(account, HashUtil.hash(password));
            system.answer(listener::onSuc);
        }
        return true;
    }

    @Override
    public boolean xmResetPswByVerifycode(final String account, final String newPassword, String verifyCode, final OnXmSimpleListener listener) {
        if (PlayerSystem.passwordOf(account) == null) {
            system.fail(listener, new XmErrInfo(PlayerSystem.REQ_MODIFY_PSW, PlayerSystem.ERR_ACCOUNT_NOT_EXIST, "account does not exist"));
        } else if (!PlayerSystem.useCode(account, verifyCode)) {
            system.fail(listener, new XmErrInfo(PlayerSystem.REQ_MODIFY_PSW, PlayerSystem.ERR_VERIFY_CODE_WRONG, "wrong verification code"));
        } else {
            PlayerSystem.setPassword(account, newPassword);
            system.answer(listener::onSuc);
        }
        return true;
    }
}
