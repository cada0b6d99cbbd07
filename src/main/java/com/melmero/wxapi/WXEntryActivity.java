/*
 * Receives WeChat SDK callbacks and turns a login response into a broadcast inside this app.
 * onCreate builds the IWXAPI and passes it the launching intent. onNewIntent sends later intents
 * through the same api instance, so it depends on onCreate having run first. The SDK then calls
 * onReq or onResp, and every path through them finishes the activity.
 */
package com.melmero.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrelio.myutil.log.AppLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The api created here is kept in the field and reused by onNewIntent.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
        // If the SDK does not handle the intent, no callback will close the screen, so the
        // activity finishes itself.
        if(!api.handleIntent(intent, this)) {
        	finish();
        }
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	/*
	 * 	第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 * 	登录结果以广播发出：取消、成功（附带code）、其他失败
	 */
	@Override
	public void onResp(BaseResp resp) {
		AppLog.log("wx onResp:"+resp.errCode);
		AppLog.log("wx onResp:"+resp.transaction);
		String transaction = resp.transaction;
		// A response with no transaction is treated as a login result and reported by broadcast;
		// non-empty transactions only close the screen.
		if(TextUtils.isEmpty(transaction)){
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Intent intent  = new Intent("intent_action_wx_login");
					// Limiting the broadcast to this package keeps the login result within the
					// app's own receivers.
					intent.setPackage(getPackageName());
					// The result extra is -2 for cancel, 0 for success and -1 for any other error
					// code.
					intent.putExtra("intent_key_wx_ret", -2);
					sendBroadcast(intent);
					finish();
					break;
		
				case BaseResp.ErrCode.ERR_OK:
					// A successful response here is cast to SendAuth.Resp, and its code is carried
					// in the broadcast.
					String authcode = ((SendAuth.Resp)resp).code;
					intent = new Intent("intent_action_wx_login");
					intent.setPackage(getPackageName());
					intent.putExtra("intent_key_wx_ret", 0);	//成功
					intent.putExtra("intent_key_wx_code", authcode);
					sendBroadcast(intent);
					finish();
					break;
					
				default:
					intent  = new Intent("intent_action_wx_login");
					intent.setPackage(getPackageName());
					intent.putExtra("intent_key_wx_ret", -1);
					sendBroadcast(intent);
					finish();
					break;
			}
			
		}else{
			// Both the "web" branch and the other branch finish on every error code without
			// sending anything.
			if(transaction.startsWith("web")){
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						finish();
						break;
			
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						finish();
						break;
			
					case BaseResp.ErrCode.ERR_OK:
						finish();
						break;
						
					default:
						finish();
						break;
				}
			}else{
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						finish();
						break;
			
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						finish();
						break;
			
					case BaseResp.ErrCode.ERR_OK:
						finish();
						break;
						
					default:
						finish();
						break;
				}
			}
		}
	}
	

}
