/*
 * Receives callbacks from the WeChat open SDK: onCreate builds an IWXAPI client and hands it the
 * launching intent with this activity as handler, so the SDK calls onReq or onResp, and each of
 * those only writes a debug log.
 */
package com.pelrelio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.nordaren.utils.log.Logger;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private BaseResp baseResp = null;

    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    private String appSecretHint = "创建应用后得到的APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's app signature check; the client must exist before
        // handleIntent runs on the next line.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.debug("AAAAAEEEEE", "IWXAPIEventHandler onReq!");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.debug("AAAAAEEEEE", "IWXAPIEventHandler onResp!");
    }
}
