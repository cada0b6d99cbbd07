/*
 * Retrofit service for the cloud-purchase prompt. Two POSTs go to the same path and return the raw
 * response body. A GET fetches an image from a URL given at call time.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CloudPurchaseDialogApi {

    /**
     * The three timeout entries are custom header names rather than OkHttp settings, so they
     * change nothing unless an interceptor reads them.
     */
    @Headers({
            "Content-Type: application/x-www-form-urlencoded;charset=utf-8",
            "CONNECT_TIMEOUT:20000",
            "READ_TIMEOUT:20000",
            "WRITE_TIMEOUT:20000"
    })
    @POST("Api/Api_Interactive")
    Call<ResponseBody> getCloudPurchaseInformation(@Body RequestBody requestBody);

    /**
     * Same path, headers and types as the method above; callers choose between the two by name
     * only.
     */
    @Headers({
            "Content-Type: application/x-www-form-urlencoded;charset=utf-8",
            "CONNECT_TIMEOUT:20000",
            "READ_TIMEOUT:20000",
            "WRITE_TIMEOUT:20000"
    })
    @POST("Api/Api_Interactive")
    Call<ResponseBody> getCloudPurchaseInformationForCn(@Body RequestBody requestBody);

    @GET
    @Headers({
            "Content-Type: application/x-www-form-urlencoded;charset=utf-8",
            "CONNECT_TIMEOUT:20000",
            "READ_TIMEOUT:20000",
            "WRITE_TIMEOUT:20000"
    })
    Call<ResponseBody> getPreinstallImage(@Url String imageUrl);
}
