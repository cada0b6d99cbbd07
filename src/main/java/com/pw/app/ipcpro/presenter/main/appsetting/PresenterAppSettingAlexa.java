/*
 * Links the signed-in account to an external service through a chain of network calls, tracking
 * the bind state in vm.liveDataBindState as 0, 1 or 2. In state 0 the button posts the account
 * credentials to get an auth code. getToken trades that code for an access token, getUrl fetches
 * two linking URLs, and goAlexa opens one of them in another app. handleIntent then reads the code
 * from an incoming intent URI and asks for the bind state, which moves the screen to 1 or 2. The
 * enable and disable buttons bind or unbind with the token and endpoint stored in the fields.
 */
package com.pw.app.ipcpro.presenter.main.appsetting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.cache.client.ClientInfoCache;
import app.lifecycle.NonNullObserver;
import app.lib.net.RetrofitManager;
import app.resources2.ResourceUtils;
import app.click.ThrottleClickListener;
import app.ui.dialog.ProgressDialog;
import app.view.ViewCornerUtils;
import app.audio.capture.ToastUtil;

import lib.log.core.Logger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.google.gson.Gson;
import com.pw.app.ipcpro.net.alexa.AlexaApi;
import com.pw.app.ipcpro.net.alexa.RequestAlexaUrl;
import com.pw.app.ipcpro.net.alexa.RequestBindState;
import com.pw.app.ipcpro.net.alexa.RequestSetBind;
import com.pw.app.ipcpro.net.alexa.ResponseAlexaUrl;
import com.pw.app.ipcpro.net.alexa.ResponseAuthToken;
import com.pw.app.ipcpro.net.alexa.ResponseBindState;
import com.pw.app.ipcpro.net.alexa.ResponseCodeAuthData;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhAppSettingAlexa;
import com.pw.app.ipcpro.viewmodel.main.appsetting.VmAppSettingAlexa;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.io.IOException;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterAppSettingAlexa extends PresenterAndroidBase {
    /**
     * Base address for the Retrofit API, set in initData, and for the hand-built code request in
     * state 0.
     */
    private static final String WEB_URL = "https://api.cloud.example/";

    VhAppSettingAlexa vh;
    VmAppSettingAlexa vm;

    /**
     * Each step's result is kept in a field because later steps and the button handlers read it,
     * and each step checks the previous step's field for null before going on.
     */
    ResponseCodeAuthData responseCodeAuthData = null;
    ResponseAuthToken responseAuthToken = null;
    ResponseAlexaUrl responseAlexaUrl = null;
    /**
     * awsCode comes from the incoming intent URI, while awsToken and aws_endpoint come from the
     * bind-state reply. Bind and unbind send awsToken and aws_endpoint back unchanged.
     */
    String awsCode = null;
    String awsToken = null;
    String aws_endpoint = "";

    private final String ALEXA_PACKAGE_NAME = "com.amazon.dee.app";
    /**
     * On Android 9 and later, the installed package must report a long version code strictly above
     * this value for the app-to-app URL to be used.
     */
    private final long REQUIRED_MINIMUM_VERSION_CODE = 866607211;

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which yields
     * false. On API 28 and up the version code must exceed the minimum, so a version code equal to
     * REQUIRED_MINIMUM_VERSION_CODE gives false. Below that level any installed version gives
     * true, since getPackageInfo either returns the info or throws.
     */
    private boolean doesAlexaAppSupportAppToApp(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(ALEXA_PACKAGE_NAME, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packageInfo.getLongVersionCode() > REQUIRED_MINIMUM_VERSION_CODE;
            } else {
                return packageInfo != null;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Wraps a URL in an ACTION_VIEW intent, so the system picks the app that handles that URI.
     */
    private Intent getAppToAppIntent(String uriString) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
    }

    /**
     * Second step, run from the code request's callback. It reads the code query parameter out of
     * the returned redirect_uri and exchanges it, together with client_id and that same
     * redirect_uri, for an access token. For example, a redirect_uri ending in ?code=abc&state=x
     * gives code abc. Each failure path shows the failure toast and closes the progress dialog.
     */
    private void getToken() {
        if (responseCodeAuthData == null) {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
            ProgressDialog.getInstance().close();
            return;
        }
        AlexaApi alexaApi = RetrofitManager.getInstance().create(AlexaApi.class);
        String redirectUri = responseCodeAuthData.getData().getRedirect_uri();
        String code = HttpUrl.get(redirectUri).queryParameter("code");
        String clientId = responseCodeAuthData.getData().getClient_id();
        Logger.i("clientId=%s", clientId);
        Call<ResponseAuthToken> call = alexaApi.getAuthToken("authorization_code", code, clientId, redirectUri);
        call.enqueue(new Callback<ResponseAuthToken>() {
            @Override
            public void onResponse(Call<ResponseAuthToken> call, Response<ResponseAuthToken> response) {
                // A non-2xx reply still lands here with a null body, and getUrl's null check turns
                // that into the failure toast.
                responseAuthToken = response.body();
                Logger.d("[Alexa]getAuthToken suc");
                getUrl();
            }

            @Override
            public void onFailure(Call<ResponseAuthToken> call, Throwable t) {
                Logger.d("[Alexa]getAuthToken failed");
                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                ProgressDialog.getInstance().close();
            }
        });
    }

    /**
     * Third step: sends the cached user id, the access token and the literal 141 (also used as
     * app_id in the code request) to get the linking URLs.
     */
    private void getUrl() {
        if (responseAuthToken == null) {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
            ProgressDialog.getInstance().close();
            return;
        }
        PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
        AlexaApi alexaApi = RetrofitManager.getInstance().create(AlexaApi.class);
        Call<ResponseAlexaUrl> call = alexaApi.getAlexaUrl(new RequestAlexaUrl(clientInfo.getUserId(), responseAuthToken.getAccess_token(), 141));
        call.enqueue(new Callback<ResponseAlexaUrl>() {
            @Override
            public void onResponse(Call<ResponseAlexaUrl> call, Response<ResponseAlexaUrl> response) {
                // A null body is handled by the check in goAlexa.
                responseAlexaUrl = response.body();
                Logger.d("[Alexa]getAlexaUrl suc");
                goAlexa();
            }

            @Override
            public void onFailure(Call<ResponseAlexaUrl> call, Throwable t) {
                Logger.d("[Alexa]getAlexaUrl failed");
                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                ProgressDialog.getInstance().close();
            }
        });
    }

    /**
     * Opening the URL is posted to the UI thread because this may run from a network callback. The
     * dialog is closed right after posting, not after the other app starts.
     */
    private void goAlexa() {
        if (responseAlexaUrl == null) {
            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
            ProgressDialog.getInstance().close();
            return;
        }
        mFragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openAlexaAppToAppUrl(responseAlexaUrl.getAlex_url(), responseAlexaUrl.getLwa_url());
            }
        });

        ProgressDialog.getInstance().close();
    }

    /**
     * Uses the app-to-app URL only when the installed app passes the version check; otherwise it
     * opens the second URL with whatever handles it.
     */
    private void openAlexaAppToAppUrl(String AlexaUrl, String OtherUrl) {
        Intent intent;
        if (doesAlexaAppSupportAppToApp(mFragmentActivity)) {
            intent = getAppToAppIntent(AlexaUrl);
            mFragmentActivity.startActivity(intent);
        } else {
            intent = getAppToAppIntent(OtherUrl);
            mFragmentActivity.startActivity(intent);
        }
    }


    /**
     * Handles the return from the other app: reads the code query parameter from the intent's data
     * URI and asks for the bind state with that code and the access token. It does nothing until
     * getUrl's chain has stored a token in this instance, so the call from initData on a new
     * presenter returns at once. An intent without data is also ignored.
     */
    public void handleIntent(Intent intent) {
        if (responseAuthToken == null) return;
        Uri uri = intent.getData();
        if (uri != null) {
            PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
            awsCode = uri.getQueryParameter("code");
            RetrofitManager.getInstance().create(AlexaApi.class)
                    .getBindState(new RequestBindState(clientInfo.getUserId(), responseAuthToken.getAccess_token(), awsCode, 141))
                    .enqueue(new Callback<ResponseBindState>() {
                        @Override
                        public void onResponse(Call<ResponseBindState> call, Response<ResponseBindState> response) {
                            ResponseBindState bindState = response.body();
                            // A null body, as with a non-2xx reply, only shows the failure toast
                            // and leaves the state unchanged.
                            if (bindState == null) {
                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                return;
                            }
                            int code = bindState.getCode();
                            // The token and endpoint are stored before the code is checked, so
                            // they are kept for bind and unbind even when the code is neither 200
                            // nor 201.
                            awsToken = bindState.getAws_token();
                            aws_endpoint = bindState.getAws_endpoint();
                            // 200 moves to state 2, the disable screen, and 201 moves to state 1,
                            // the enable screen. Any other code leaves the state as it is.
                            if (code == 200) {
                                vm.liveDataBindState.setValue(2);
                            } else if (code == 201) {
                                vm.liveDataBindState.setValue(1);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBindState> call, Throwable t) {
                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                        }
                    });
        }
    }

    @Override
    public void initData(FragmentActivity activity) {
        super.initData(activity);
        // Set before handleIntent and the button handlers create AlexaApi through RetrofitManager.
        RetrofitManager.getInstance().setBaseUrl(WEB_URL);
        handleIntent(activity.getIntent());
    }

    @Override
    public void initViewEvent() {
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                mFragmentActivity.finish();
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Rounds the function button's corners using the theme's small radius dimension.
        ViewCornerUtils.setRadius(vh.vFuncButton, ResourceUtils.getThemeDimensionPixels(mFragmentActivity, R.attr.dimen_radius_small));
    }

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        // One observer redraws the text and replaces the button's click listener for each state,
        // so the button does the action of the current state. Values other than 0, 1 and 2 change
        // nothing.
        vm.liveDataBindState.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer value) {
                if (value == 0) {
                    vh.vContent.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_alexa_query_content));
                    vh.vFuncButton.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_alexa_query_action));
                    vh.vFuncButton.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            ProgressDialog.getInstance().show(mFragmentActivity);
                            // The code request is built by hand on a worker thread with its own
                            // OkHttpClient instead of the Retrofit service. It posts the account
                            // and its MD5 auth code as a form body.
                            ThreadExeUtil.execGlobal("Alexa", new Runnable() {
                                @Override
                                public void run() {
                                    PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                                    // The interceptor only logs the request body's content type,
                                    // its length and a Gson dump of it, then passes the request on
                                    // unchanged.
                                    Interceptor myintercepter = new Interceptor() {
                                        @Override
                                        public okhttp3.Response intercept(Chain chain) throws IOException {
                                            Request request = chain.request();
                                            Logger.d(String.format(Locale.getDefault(),
                                                    "MyIntercepter.intercept.requestbody -> {contentType : %1$s, contentLength : %2$d, toString : %3$s}",
                                                    request.body().contentType().toString(),
                                                    request.body().contentLength(),
                                                    new Gson().toJson(request.body())));
                                            return chain.proceed(request);
                                        }
                                    };
                                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                                    builder.addInterceptor(myintercepter);
                                    OkHttpClient myClient = builder.build();
                                    // For account a and auth code b, the body is
                                    // username=a&password=b; the values are appended as they are.
                                    RequestBody body = RequestBody.create(
                                            MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                                            new StringBuffer().append("username=").append(clientInfo.getAccount()).append("&").append("password=").append(clientInfo.getMd5AuthCode()).toString()
                                    );
                                    Request.Builder bd = new Request.Builder();
                                    bd.url(WEB_URL + "echo/oauth/code?app_id=141");
                                    bd.post(body);
                                    Request request = bd.build();
                                    myClient.newCall(request).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(okhttp3.Call call, IOException e) {
                                            Logger.d("[Alexa]getAuthData failed");
                                            ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                            ProgressDialog.getInstance().close();
                                        }

                                        @Override
                                        public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                            // OkHttp calls this on its own thread for any HTTP
                                            // reply, so the status is checked here. Only a 200
                                            // reply parses the JSON and goes on to getToken.
                                            int code = response.code();
                                            Logger.i("[Alexa]getAuthData suc,code=%d", code);
                                            if (code == 200) {
                                                String result = response.body().string();
                                                responseCodeAuthData = new Gson().fromJson(result, ResponseCodeAuthData.class);
                                                getToken();
                                            } else {
                                                ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                ProgressDialog.getInstance().close();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else if (value == 1) {
                    vh.vContent.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_alexa_want_bind_content));
                    vh.vFuncButton.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_alexa_enable));
                    vh.vFuncButton.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            // Enable: binds with the stored access token, awsToken and
                            // aws_endpoint, so it relies on getUrl's chain and handleIntent having
                            // filled them in.
                            ProgressDialog.getInstance().show(mFragmentActivity);
                            ThreadExeUtil.execGlobal("Alexa", new Runnable() {
                                @Override
                                public void run() {
                                    PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                                    RetrofitManager.getInstance().create(AlexaApi.class)
                                            .bind(new RequestSetBind(clientInfo.getUserId(), responseAuthToken.getAccess_token(), awsToken, 141, aws_endpoint))
                                            .enqueue(new Callback<ResponseBindState>() {
                                                @Override
                                                public void onResponse(Call<ResponseBindState> call, Response<ResponseBindState> response) {
                                                    ProgressDialog.getInstance().close();
                                                    ResponseBindState bindState = response.body();
                                                    // Only a body with code 200 counts as success and
                                                    // moves to state 2. A null body or any other code
                                                    // just shows the failure toast.
                                                    if (bindState != null && bindState.getCode() == 200) {
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                                        vm.liveDataBindState.setValue(2);
                                                    } else {
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBindState> call, Throwable t) {
                                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    ProgressDialog.getInstance().close();
                                                }
                                            });
                                }
                            });
                        }
                    });

                } else if (value == 2) {
                    vh.vContent.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_alexa_have_bind_content));
                    vh.vFuncButton.setText(ResourceUtils.getString2(mFragmentActivity, R.string.str_alexa_disable));
                    vh.vFuncButton.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            // Disable: unbinds with the same values the enable step sends.
                            ProgressDialog.getInstance().show(mFragmentActivity);
                            ThreadExeUtil.execGlobal("Alexa", new Runnable() {
                                @Override
                                public void run() {
                                    PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
                                    RetrofitManager.getInstance().create(AlexaApi.class)
                                            .unbind(new RequestSetBind(clientInfo.getUserId(), responseAuthToken.getAccess_token(), awsToken, 141, aws_endpoint))
                                            .enqueue(new Callback<ResponseBindState>() {
                                                @Override
                                                public void onResponse(Call<ResponseBindState> call, Response<ResponseBindState> response) {
                                                    ProgressDialog.getInstance().close();
                                                    ResponseBindState bindState = response.body();
                                                    if (bindState != null && bindState.getCode() == 200) {
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_success);
                                                        // After a successful unbind, the state goes to 1 and
                                                        // the screen closes.
                                                        vm.liveDataBindState.setValue(1);
                                                        mFragmentActivity.finish();
                                                    } else {
                                                        ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBindState> call, Throwable t) {
                                                    ToastUtil.showToastById(mFragmentActivity, R.string.str_failed);
                                                    ProgressDialog.getInstance().close();
                                                }
                                            });
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
