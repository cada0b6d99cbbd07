/*
 * Holds account, verifyCode and psw, filled by the constructors or factories in different
 * combinations; any field a given path skips stays null.
 */
package com.pw.sdk.core.param.sys;

public class ParamRegister {
    String account;
    String verifyCode;
    String psw;

    /**
     * Sets account and psw only, leaving verifyCode null.
     */
    public static ParamRegister createDeleteVerifyCodeParam(String account, String psw){
        ParamRegister paramRegister = new ParamRegister();
        paramRegister.account = account;
        paramRegister.psw = psw;
        return paramRegister;
    }

    public static ParamRegister createModifyPswParam(String account,String verifyCode,String newPsw){
        ParamRegister paramRegister = new ParamRegister();
        paramRegister.account= account;
        paramRegister.verifyCode = verifyCode;
        paramRegister.psw=newPsw;
        return paramRegister;
    }

    /**
     * Private, so only the factories use the empty form.
     */
    private ParamRegister(){}
    public ParamRegister(String account) {
        this.account = account;
    }

    public ParamRegister(String account,String verifyCode) {
        this.account = account;
        this.verifyCode = verifyCode;
    }
    /**
     * The argument order is account, password, code, unlike createModifyPswParam, which takes the
     * code before the password; swapping them still compiles, since all three are Strings.
     */
    public ParamRegister(String userName, String psw, String verifyCode) {
        this.account = userName;
        this.verifyCode = verifyCode;
        this.psw = psw;
    }
}
