/*
 * Retrofit service declaring the calls for linking an account with Alexa. Four JSON POSTs send
 * request objects as the body, and two form-encoded POSTs carry an OAuth-style code and token
 * exchange. The relative paths resolve against the base URL of whichever Retrofit instance creates
 * the service.
 */
package com.pw.app.ipcpro.net.alexa;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlexaApi {

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("echo/api/query-aleax-url")
    Call<ResponseAlexaUrl> getAlexaUrl(@Body RequestAlexaUrl request);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("echo/api/query-bind-state")
    Call<ResponseBindState> getBindState(@Body RequestBindState request);

    /**
     * bind and unbind take the same RequestSetBind body and both return ResponseBindState, so only
     * the path tells them apart.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("echo/api/bind-account")
    Call<ResponseBindState> bind(@Body RequestSetBind request);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("echo/api/unbind-account")
    Call<ResponseBindState> unbind(@Body RequestSetBind request);

    @FormUrlEncoded
    @POST("echo/oauth/code")
    Call<ResponseCodeAuthData> getAuthData(@Query("app_id") int appid, @Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("echo/oauth/token")
    Call<ResponseAuthToken> getAuthToken(@Field("grant_type") String grant_type, @Field("code") String code, @Field("client_id") String client_id, @Field("redirect_uri") String redirect_uri);
}
