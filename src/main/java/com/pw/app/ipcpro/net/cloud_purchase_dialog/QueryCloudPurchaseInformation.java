/*
 * Queries a remote cloud-purchase service for the user's owned devices, merges the reply with
 * purchase records kept in preferences, and publishes the result to CloudPurchaseCache before
 * asking DeviceManager to refresh its cloud marks. Callers first pass devices through
 * devicesListFilter, which drops shared and other-server devices and applies each device's stored
 * next-request time. getCloudPurchaseInformation then builds a form-encoded request, picks the CN
 * or international base URL from the configured server label, and handles the reply
 * asynchronously, with most outcomes ending in fillCloudPurchaseCache.
 * getCloudPurchaseCanPopupDialog later reads that cache to choose a device to prompt, while other
 * helpers clear stored keys, save a promotional image, open the purchase screen and read order
 * state through the SDK.
 */
package com.pw.app.ipcpro.net.cloud_purchase_dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.ArrayMap;

import app.device.cache.CloudPurchaseCache;
import app.device.cache.DeviceManager;
import app.device.cache.LedStateCache;
import app.device.cache.PlaybackManager;
import app.cache.client.ClientInfoCache;
import app.cache.info.ClientStateCache;
import app.model.setting.LabelSetting;
import app.prefs.AppPrefs;
import app.audio.capture.TokenUtil;
import app.resources2.ResourceUtils;
import app.navigation.ActivityNavigator;
import app.activity.ActivityResultCallback;
import app.activity.ActivityResultHost;
import app.lib.net.RetrofitManager;
import lib.log.core.Logger;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.pw.app.ipcpro.component.device.setting.cloud.ActivityCloud;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.constant.setting.ConstantSupportTimezone;
import com.pw.sdk.core.model.PwDevice;
import com.pw.sdk.core.model.PwModClientInfo;
import com.pw.sdk.core.model.PwModCloudInfo;
import com.pw.sdk.core.model.PwModDevWifiInfo;
import com.pw.sdk.core.param.response.ResponseObject;
import com.melmero.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QueryCloudPurchaseInformation {
	/**
	 * Positional form template with ten numbered placeholders; the argument order in the
	 * String.format call below must match 1 through 10, and values are inserted as given with no
	 * encoding step here.
	 */
	private static final String queryParam = "name=%1$s&key=%2$s&lan=%3$s&app_id=%4$s&region=%5$s&api_version=%6$s&api_type=%7$s&device_info_list=%8$s&user_id=%9$s&debug=%10$s";
	/**
	 * Chosen when the configured server label is "sh" (any case) or no label is set; any other
	 * label selects the international URL, and getPreinstallImage always uses this one.
	 */
	public static final String CloudAndValueQueryUrl_CN = "https://cn.cloud-api.example:20443/";
	public static final String CloudAndValueQueryUrl_EN = "https://intl.cloud-api.example/";

	/**
	 * 用户绑定设备成功后请求
	 */
	public static void deviceBindSuccessCloudDialog(Context context, int deviceId){
		PwDevice device = DeviceManager.getInstance().getDeviceById(deviceId);
		// The whole query is skipped unless the boolean resource biz_pop_cloud_dialog is true.
		if (ResourceUtils.getBool(context, R.bool.biz_pop_cloud_dialog)){
			List<PwDevice> devices = new ArrayList<>();
			devices.add(device);
			// Passing true bypasses the next-request-time schedule, so the device is dropped only
			// if it is shared or on a different server, which leaves an empty list.
			devices = devicesListFilter(devices, context,true);
			// A null key makes generateKey use the local current-hour token, and the binding flag
			// marks each parsed purchase so popup selection treats it as a just-bound device.
			getCloudPurchaseInformation(devices, context, null, true);
		}
	}

	/**
	 * 删除购买云服务信息的缓存
	 */
	public static void deleteCloudPurchase(Context ctx, int userId, int deviceId, String mac){
		// Removes the in-memory entry first, then the stored keys below for the same device.
		CloudPurchaseCache.getInstance().removePurchase(mac);
		List<String> keys = new ArrayList<>();
		// These formatted keys combine the device id with the MAC or the user id; they must equal
		// the keys the values were stored under, or the removal leaves them in place.
		String key = String.format(Locale.getDefault(), "sp_key_device_cloud_purchase_information-%d-%s", deviceId, mac);
		String isShow = String.format(Locale.getDefault(), "sp_key_device_scarlet_letter_is_show_today-%d-%d", deviceId, userId);
		String nextTime = String.format(Locale.getDefault(), "sp_key_device_the_next_request_time-%d-%d", deviceId, userId);
		keys.add(key);
		keys.add(isShow);
		keys.add(nextTime);
		// Only when the device manager holds no devices are the popup timing, popup frequency and
		// preinstall-time keys for this device removed as well.
		if (DeviceManager.getInstance().getDevices().size() <= 0){
			String popupTime = String.format(Locale.getDefault(), "sp_key_the_next_popup_time-%d", deviceId);
			String popupFrequency = String.format(Locale.getDefault(), "sp_key_popup_frequency-%d", deviceId);
			String preInstallTime = String.format(Locale.getDefault(), "sp_key_device_cloud_purchase_preinstall_time-%d-%d", deviceId, userId);
			keys.add(popupTime);
			keys.add(popupFrequency);
			keys.add(preInstallTime);
		}
		AppPrefs.removeAccountHistory(ctx, keys);
	}

	/**
	 * 获取设备云服务请求参数
	 */
	private static String getDeviceInfo(List<PwDevice> list) {
		// Builds one JSON object keyed by MAC; each value is a seven-element array of id, name,
		// firmware version, device param, server code, "on"/"off" and the share flag.
		JSONObject rootObject = new JSONObject();
		for (int i = 0; i < list.size(); i++) {
			// Shared devices are skipped, so an empty list or one with only shared devices yields
			// "{}".
			if (list.get(i).isShared()){
				continue;
			}
			List<String> deviceInfoList = new ArrayList<>();
			deviceInfoList.add("" + list.get(i).getDeviceId());//id
			deviceInfoList.add(list.get(i).getDeviceName());//绑定名称
			PwModDevWifiInfo pwModDevWifiInfo = PwSdk.PwModuleDevice.getDeviceWifiInfo(list.get(i).getDeviceId());
			if(pwModDevWifiInfo == null){
				// An empty version string keeps the array at seven positions when wifi info is
				// unavailable.
				deviceInfoList.add("");
			}else {
				deviceInfoList.add(pwModDevWifiInfo.getmVersion());//设备版本号
			}
			deviceInfoList.add(list.get(i).getDeviceParam()+"");//设备型号
			deviceInfoList.add(list.get(i).getServerCode());//所属服务器
			String isOnline = list.get(i).isOnline() ? "on" : "off";
			deviceInfoList.add(isOnline);//在线状态
			// Since shared devices were skipped above, this always evaluates to "owner".
			String isShare = list.get(i).isShared()?"share":"owner";
			deviceInfoList.add(isShare);//是否分享
			JSONArray jsonArray = new JSONArray(deviceInfoList);
			try {
				// Two devices with the same MAC overwrite each other, leaving only the later one.
				rootObject.put(list.get(i).getMac(), jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rootObject.toString();
	}

	/**
	 * 获取购买云服务数据
	 * @param key 服务器返回的时间，为空时使用本地时间生成 key
	 * @param isBindingSucceeded 是否为绑定设备成功后的请求
	 */
	public static void getCloudPurchaseInformation(final List<PwDevice> deviceList, final Context context, String key, final boolean isBindingSucceeded){
		String setLanguageParam;
		LabelSetting labelSetting = AppPrefs.getConfigServerDomain(context);
		if (labelSetting != null) {
			setLanguageParam = labelSetting.getLabel();
		} else {
			// No configured label falls back to "sh", which selects the CN endpoint below.
			setLanguageParam = "sh";
		}
		if (setLanguageParam.equalsIgnoreCase("sh")) {
			// RetrofitManager is shared, so the base URL must be set before create() is called
			// further down for the service to target this host.
			RetrofitManager.getInstance().setBaseUrl(CloudAndValueQueryUrl_CN);
		} else {
			RetrofitManager.getInstance().setBaseUrl(CloudAndValueQueryUrl_EN);
		}
		final String deviceInfo = getDeviceInfo(deviceList);
		RequestCloudPurchaseParam param = new RequestCloudPurchaseParam();
		param.setApi_type("C-BRG,UEA-ABRG");
		PwModClientInfo mi = ClientInfoCache.getInstance().clientInfoHolder.getValue();
		if (mi == null) {
			// Without client info no request is sent and the cache is not refreshed at all.
			return;
		}
		param.setUser_id(mi.getUserId()+ "");
		param.setName(ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount());
		param.setLan(Locale.getDefault().getLanguage());
		param.setDebug("");
		// app_id becomes "141" and api_version "Android.141.001", both from the same constant.
		param.setApp_id(String.valueOf(141));
		param.setApi_version("Android." + String.valueOf(141) + ".001");
		// A server-supplied time string is parsed into an hour token; if parsing fails generateKey
		// returns null and String.format writes the text "null" into the key field.
		String keyS = generateKey(key, false);
		param.setKey(keyS);
		param.setDevice_info_list(deviceInfo);
		param.setRegion(ClientStateCache.getInstance().getSavedName());
		Logger.log("[Alexa]getAuthToken success" + generateKey(null, false));
		String paramS = String.format(queryParam,
				param.getName(),
				param.getKey(),
				param.getLan(),
				param.getApp_id(),
				param.getRegion(),
				param.getApi_version(),
				param.getApi_type(),
				param.getDevice_info_list(),
				param.getUser_id(),
				param.getDebug());
		// The device JSON from getDeviceInfo is embedded directly in the form body.
		RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), paramS);
		CloudPurchaseDialogApi orderApi = RetrofitManager.getInstance().create(CloudPurchaseDialogApi.class);
		Call<ResponseBody> call;
		// The same server label that chose the base URL also picks which API method is called.
		if (setLanguageParam.equalsIgnoreCase("sh")) {
			call = orderApi.getCloudPurchaseInformationForCn(body);
		} else {
			call = orderApi.getCloudPurchaseInformation(body);
		}
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Collects one CloudPurchase per MAC; handled outcomes pass it to
				// fillCloudPurchaseCache, even when empty.
				Map<String, CloudPurchase> purchases = new HashMap<>();
				if (response.code() == 200 && response.body() != null) {
					try {
						// The body can be consumed only once, so the raw string is kept and reused
						// for logging and parsing.
						String rawStr = response.body().string();
						Logger.logFormat("[Cloud request]getCloudPurchaseInformation responseCode=200 rawStr==%s", rawStr);
						// Client info is read again at response time; if it is gone, the method
						// returns without touching the cache.
						PwModClientInfo mi = ClientInfoCache.getInstance().clientInfoHolder.getValue();
						if (mi == null) {
							return;
						}
						int userId = mi.getUserId();
						JSONObject json;
						// An empty body becomes an empty object, so every requested device falls
						// through to its stored record.
						if (com.blankj.utilcode.util.StringUtils.isEmpty(rawStr)) {
							json = new JSONObject();
						}else {
							json = new JSONObject(rawStr);
						}
						Gson gson = new Gson();
						//错误key获取
						if (json.has("error")) {
							JSONObject errorObject = json.getJSONObject("error");
							if (errorObject.has("error_code")) {
								String errorMsg = errorObject.getString("error_msg");
								// On "key error" the server's "additional" time string is sent
								// back as the key in a new request; each such reply triggers
								// another request, and this callback returns without filling the
								// cache.
								if (errorMsg.equalsIgnoreCase("key error")) {
									String newKey = errorObject.getString("additional");
									getCloudPurchaseInformation(deviceList, context, newKey, isBindingSucceeded);
									return;
								}
							}
							// Any other error publishes an empty map, which fillCloudPurchaseCache
							// tops up with stored B records.
							fillCloudPurchaseCache(context, purchases);
							return;
						}
						// For each requested device a reply entry with a cloud section is used;
						// otherwise the record stored in preferences for that MAC is used when it
						// parses.
						for (int i = 0; i < deviceList.size(); i++){
							PwDevice modDevice = deviceList.get(i);
							int deviceId = deviceList.get(i).getDeviceId();
							String mac = modDevice.getMac();
							if (json.has(mac)) {
								try {
									String infoStr = json.getString(mac);
									if (!com.blankj.utilcode.util.StringUtils.isEmpty(infoStr)){
										long currentTime = System.currentTimeMillis();
										CloudPurchase info = gson.fromJson(infoStr, CloudPurchase.class);
										if (info != null && info.getCloud() != null) {
											if (isBindingSucceeded){
												info.setBindingSucceeded(true);
											}
											purchases.put(mac, info);
											// Only result_code 0 with function "B" and URL_set
											// other than 2 persists the raw entry and first-seen
											// preinstall time, so stored fallbacks only come from
											// such replies.
											if (info.getCloud().getResult_code() == 0 && info.getCloud().getFunction().equalsIgnoreCase("B")) {
												if (info.getCloud().getURL_set() != 2){
													AppPrefs.savePreinstallTimeIfAbsent(context, userId, deviceId, currentTime);
													//保存当前数据信息
													AppPrefs.savePurchaseInformation(context, userId, mac, infoStr);
												}
											}
											Logger.log("[Device]refresh devices data cloudPurchaseNet.getCloud().getResult_code()" + info.getCloud().getResult_code());
											//保存下次请求时间
											long nextRequestTime = currentTime + info.getCloud().getDelay() * 60 * 1000;
											AppPrefs.saveNextRequestTime(context, userId, deviceId, nextRequestTime);
										}else {
											//保存下次请求时间
											long nextRequestTime = currentTime + info.getCloud().getDelay() * 60 * 1000;
											AppPrefs.saveNextRequestTime(context, userId, deviceId, nextRequestTime);
											String infoStr2 = AppPrefs.getPurchaseInformation(context, userId, mac);
											if (!com.blankj.utilcode.util.StringUtils.isEmpty(infoStr2)){
												CloudPurchase infoSp = gson.fromJson(infoStr2, CloudPurchase.class);
												if (infoSp != null && infoSp.getCloud() != null){
													purchases.put(mac, infoSp);
												}
											}
										}
									}else {
										String infoStr2 = AppPrefs.getPurchaseInformation(context, userId, mac);
										if (!com.blankj.utilcode.util.StringUtils.isEmpty(infoStr2)){
											CloudPurchase infoSp = gson.fromJson(infoStr2, CloudPurchase.class);
											if (infoSp != null && infoSp.getCloud() != null){
												purchases.put(mac, infoSp);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								String infoStr2 = AppPrefs.getPurchaseInformation(context, userId, mac);
								if (!com.blankj.utilcode.util.StringUtils.isEmpty(infoStr2)){
									CloudPurchase infoSp = gson.fromJson(infoStr2, CloudPurchase.class);
									if (infoSp != null && infoSp.getCloud() != null){
										purchases.put(mac, infoSp);
									}
								}
							}
						}
						if (json.has("dialog_limit_min")) {
							long oldPopupFrequency = AppPrefs.getPopupFrequency(context, userId);
							// dialog_limit_min is minutes; 1440 becomes 86,400,000 ms, and it is
							// saved only when it differs from the stored value.
							long newPopupFrequency = json.getLong("dialog_limit_min") * 60 * 1000;
							if (newPopupFrequency != oldPopupFrequency){
								AppPrefs.savePopupFrequency(context, userId,newPopupFrequency);
							}
						}
						fillCloudPurchaseCache(context, purchases);
					} catch (JSONException | IOException e) {
						fillCloudPurchaseCache(context, purchases);
						Logger.log(e.getStackTrace().toString());
						e.printStackTrace();
					}
				}else {
					if (response.body() != null) {
						Logger.logFormat("[Cloud request]getCloudPurchaseInformation responseCode ！=200 rawStr==s%", response.body().toString());
					}
					// A non-200 status or missing body publishes an empty map, topped up with
					// stored B records.
					fillCloudPurchaseCache(context, purchases);
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Logger.log("[Device]refresh devices data19");
				Logger.logError("[Cloud request]getCloudPurchaseInformation responseError ErrorRawStr==" + t.getStackTrace().toString(), t);
				// Network failure is handled like a non-200 reply, with an empty map.
				fillCloudPurchaseCache(context, new HashMap<>());
				Logger.log(t.getStackTrace().toString());
			}
		});
	}

	/**
	 * 刷新数据
	 */
	public static void fillCloudPurchaseCache(Context context, Map<String, CloudPurchase> cloudPurchaseMap){
		Logger.log("[Device]refresh devices data14");
		// A null map is replaced so the merge below always has a map to add to.
		if (cloudPurchaseMap == null){
			cloudPurchaseMap = new HashMap<>();
		}
		Logger.log("[Device]refresh devices data15");
		// Stored B records are added only for MACs the network map lacks; the passed map itself is
		// modified and returned.
		cloudPurchaseMap = fillLocalToCacheNotInCache(context, cloudPurchaseMap);
		Logger.log("[Device]refresh devices data16");
		CloudPurchaseCache.getInstance().setPurchases(cloudPurchaseMap);
		Logger.log("[Device]refresh devices data17");
		// Device marking runs on a global worker after the cache is set, so markCloudDevices sees
		// the new purchases; refreshState is then set to 1 for its observers.
		ThreadExeUtil.execGlobal("updateAllIsCloudOk", new Runnable() {
			@Override
			public void run() {
				DeviceManager.getInstance().markCloudDevices();
				DeviceManager.getInstance().refreshState.setValue(1);
			}
		});
	}

	/**
	 * 将本地保存的、网络数据中没有的云存储(B)数据补入
	 */
	public static Map<String, CloudPurchase> fillLocalToCacheNotInCache(Context context,Map<String, CloudPurchase> mapNet){
		// Network entries always win; for example, network {A} with stored {A, C(B)} yields A from
		// the network plus C from storage.
		Map<String, CloudPurchase> mapCloudPurchasesFromSP = getCloudPurchasesFromDevices(context);
		if (mapCloudPurchasesFromSP != null && mapCloudPurchasesFromSP.size() > 0){
			Iterator<String> iterator = mapCloudPurchasesFromSP.keySet().iterator();
			while (iterator.hasNext()){
				String mac = iterator.next();
				if (!mapNet.containsKey(mac)){
					CloudPurchase cloudPurchase = mapCloudPurchasesFromSP.get(mac);
					// Stored entries whose function is not "B" are never added back.
					if (cloudPurchase != null && cloudPurchase.getCloud() != null && "B".equalsIgnoreCase(cloudPurchase.getCloud().getFunction())){
						mapNet.put(mac, mapCloudPurchasesFromSP.get(mac));
					}
				}
			}
		}
		return mapNet;
	}

	/**
	 * 根据之前设备缓存更新数据列表数据
	 */
	public static Map<String, CloudPurchase> getCloudPurchasesFromDevices(Context ctx) {
		// Reads the DeviceManager devices field directly and parses each device's stored purchase
		// JSON by MAC; devices without a stored record or cloud section are left out.
		Map<String, CloudPurchase> cacheMap = new ArrayMap<>();
		List<PwDevice> devices = DeviceManager.getInstance().devices;
		PwModClientInfo mi = ClientInfoCache.getInstance().clientInfoHolder.getValue();
		if (mi == null) {
			// No client info means no user id to build preference keys, so an empty map is
			// returned.
			return cacheMap;
		}
		int userId = mi.getUserId();
		for (int i = 0; i < devices.size(); i++) {
			PwDevice device = devices.get(i);
			if (device != null) {
				String mac = device.getMac();
				String infoStr = AppPrefs.getPurchaseInformation(ctx, userId, mac);
				if (!com.blankj.utilcode.util.StringUtils.isEmpty(infoStr)) {
					Gson gson = new Gson();
					CloudPurchase info = gson.fromJson(infoStr, CloudPurchase.class);
					if (info != null && info.getCloud() != null){
						cacheMap.put(mac, info);
					}
				}
			}
		}
		return cacheMap;
	}

	public static CloudPurchase getCloudPurchaseByDeviceId(Map<String, CloudPurchase> cloudPurchases, int deviceId){
		// Returns null when the map itself is null.
		return cloudPurchases != null ? cloudPurchases.get(deviceId) : null;
	}

	/**
	 * 设备过滤
	 *
	 * 判断是否可以请求接口标准
	 * 1.设备无其它服务器的分享设备
	 * 2.下次请求时间小于当前时间
	 */
	public static List<PwDevice> devicesListFilter(List<PwDevice> devices, Context ctx, boolean isRequestImmediately){
		List<PwDevice> newDevices = new ArrayList<>();
		PwModClientInfo mi = ClientInfoCache.getInstance().clientInfoHolder.getValue();
		if (mi == null) {
			// Without client info no device qualifies, so the caller sends a request with an empty
			// device list or none.
			return newDevices;
		}
		int userId = mi.getUserId();
		// Evaluated once before the loop; on a Monday every eligible device is kept regardless of
		// its schedule.
		boolean isMondayToday = ConstantSupportTimezone.isMondayToday();
		for (int i = 0; i < devices.size(); i++){
			PwDevice modDevice = devices.get(i);
			Logger.log("[Device]refresh devices data6");
			Logger.log("[Device]refresh devices data6-"+modDevice.isOnline()+"-"+modDevice.isShared());
			//如果设备为分享设备或者设备为其它服务器用户 直接过滤 不需要请求
			if (modDevice != null && !modDevice.isShared() && !modDevice.isDifServer()){
				Logger.log("[Device]refresh devices data7");
				// Immediate requests or Mondays skip the schedule; other days keep a device only
				// when its stored next-request time has been reached.
				if (isRequestImmediately || isMondayToday){
					Logger.log("[Device]refresh devices data12");
					newDevices.add(modDevice);
				}else {
					Logger.log("[Device]refresh devices data13");
					if (deviceIsCanResquestApi(ctx, userId, devices.get(i).getDeviceId())){
						newDevices.add(modDevice);
					}
				}
			}
		}

		return newDevices;
	}

	/**
	 * 判断是否可以请求接口查询数据
	 */
	private static boolean deviceIsCanResquestApi(Context requestHisKey, int mUserId, int deviceId){
		//获取当前时间
		long currentTime = System.currentTimeMillis();
		//从sp中获取下次请求时间
		long nextRequestTime = AppPrefs.getNextRequestTime(requestHisKey, mUserId, deviceId);
		//如果下次请求时间为零或已到达，需要去接口查看状态
		return nextRequestTime == 0 || ((currentTime - nextRequestTime) >= 0);
	}

	/**
	 * 获取所有设备中符合弹窗标准的设备
	 */
	public static PwDevice getCloudPurchaseCanPopupDialog(boolean isHighPriority){
		List<PwDevice> devices = DeviceManager.getInstance().getDevices();
		//缓存map
		Map<String,CloudPurchase> purchaseCache = CloudPurchaseCache.getInstance().purchases.getValue();
		if (devices != null && devices.size() > 0){
			// Devices are checked in DeviceManager order and the first match is returned; null
			// means none qualified.
			for (int i = 0; i < devices.size(); i++){
				PwDevice modDevice = devices.get(i);
				if (modDevice.isDifServer() || modDevice.isShared()){
					continue;
				}
				if (modDevice != null){
					CloudPurchase purchase = purchaseCache.get(modDevice.getMac());
					//判断返回数据不为空
					//判断返回数据result_code是否是0
					//判断返回数据style是否是1 或者 服务类型等于云存储(B)，并且，返回style等于3
					//判断用户是否完成绑定设备 或者 设备在线
					Logger.log("[Device]refresh devices data 没有强制弹窗数据11");
					if (purchase != null && purchase.getCloud() != null && purchase.getCloud().getResult_code() == 0){
						// Style 1 qualifies for any function, while style 3 qualifies only for
						// function "B".
						if(purchase.getCloud().getStyle() == 1 || (purchase.getCloud().getFunction().equalsIgnoreCase("B") && purchase.getCloud().getStyle() == 3)){
							// A just-bound device qualifies even when offline; otherwise the
							// device must be online.
							if (purchase.isBindingSucceeded() || modDevice.isOnline()){
								//判断是否需要优先弹出
								if (isHighPriority){
									//如果是强制弹出则检查返回数据优先级是否为强制或者是否是绑定设备当前请求
									if (purchase.getCloud().getPriority() == 1 || purchase.isBindingSucceeded()){
										return modDevice;
									}
								}else {
									return modDevice;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 生成 key
	 *
	 * @return key
	 */
	private static String generateKey(String newKey, boolean configSwitch) {
		String key;
		// An empty key uses a token for the current hour; configSwitch selects the NTP-based
		// variant, and both calls in this class pass false.
		if (com.blankj.utilcode.util.StringUtils.isEmpty(newKey)) {
			if (configSwitch) {
				key = TokenUtil.ntpHourToken();
			} else {
				key = TokenUtil.currentHourToken();
			}
		} else {
			// A server key must match "yyyy-MM-dd HH:mm:ss"; any parse failure returns null
			// instead of a token.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			java.util.Date utilDate;
			try {
				utilDate = format.parse(newKey);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			if (utilDate == null) {
				return null;
			}

			key = TokenUtil.hourToken(utilDate);
		}
		if (key == null){
			return null;
		}
		return key;
	}

	public static void saveFile(Bitmap bm, String filePath, String fileName) throws IOException {
		// Creates the directory tree when missing; a file with the same name is overwritten.
		File subDir = new File(filePath);
		if (!subDir.exists()) {
			subDir.mkdirs();
		}
		File file = new File(filePath + "/" + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		// Writes JPEG at quality 80; an exception during compress or flush leaves the method
		// before close.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	public static void getPreinstallImage(final Context context, final String url, final ImageCreatedCallBack preinstallImgCallBack) {

		// The shared base URL is switched to the CN host before create(), so this image request
		// goes there.
		RetrofitManager.getInstance().setBaseUrl(CloudAndValueQueryUrl_CN);

		RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), "");
		Call<ResponseBody> call = RetrofitManager.getInstance().create(CloudPurchaseDialogApi.class).getPreinstallImage(url);

		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Logger.log(response.body().toString());
				// Undecodable data gives a null bitmap, which is reported through onError without
				// writing a file.
				Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
				if (bitmap == null) {
					preinstallImgCallBack.onError();
					return;
				}
				try {
					String savePath = context.getFilesDir().getAbsolutePath() + File.separator + "CloudImage" + File.separator;
					// The file name is the text after the last separator in the URL, so
					// ".../promo/banner.jpg" becomes "banner.jpg".
					String fileName = url.substring(url.lastIndexOf(File.separator) + 1);
					String imgFilePath = savePath + File.separator + fileName;
					saveFile(bitmap, savePath, fileName);

					// Success reports the full path of the saved file to the callback.
					preinstallImgCallBack.onSuccess(imgFilePath);
				} catch (IOException e) {
					preinstallImgCallBack.onError();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				preinstallImgCallBack.onError();
				Logger.logValue(call.request().url());
			}
		});
	}

	//跳转到购买云服务页面
	public static void gotoBuyCloudPage(final Context context, int pageSign, final int deviceId, boolean needGuide){
		Intent intent = new Intent(context, ActivityCloud.class);
		intent.putExtra("pageSign", pageSign);
		intent.putExtra("needGuide", needGuide);
		// The channel is set before the page opens. After the page returns, the cloud order is
		// synced for the current channel.
		LedStateCache.getInstance().setChannel(deviceId);
		//检测云服务
		ActivityNavigator.startActivityForResult((ActivityResultHost) context, intent, new ActivityResultCallback() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Runs on a global worker: syncs the cloud order for the playback channel, marks
				// that device, then sets alarmState to the channel for its observers.
				ThreadExeUtil.execGlobal("OnActResult", new Runnable() {
					@Override
					public void run() {
						int channel = PlaybackManager.getInstance().getPlaybackChannel();
						PwSdk.PwModuleDevice.syncCloudOrder(channel);
						DeviceManager.getInstance().markCloudDevice(channel);
						DeviceManager.getInstance().alarmState.setValue(channel);
					}
				});
			}
		});
	}

	//获取设备云服务订单
	public static PwModCloudInfo getDeviceCloudOrder(int deviceId){
		ResponseObject deviceCloudOrderResponse = PwSdk.PwModuleDevice.getCloudOrder(deviceId);
		PwModCloudInfo deviceCloudOrder = null;
		// Returns null whenever the SDK call is not successful.
		if (deviceCloudOrderResponse.isSuc()) {
			deviceCloudOrder = (PwModCloudInfo) deviceCloudOrderResponse.getResponseObject0();
		}
		return deviceCloudOrder;
	}

	//获取设备云剩余天数
	public static int getCloudOrderDayRemain(int deviceId){
		ResponseObject responseObject = PwSdk.PwModuleDevice.getCloudOrder(deviceId);
		// Both an unsuccessful call and a missing order give 0 remaining days.
		if (responseObject.isSuc()){
			PwModCloudInfo mod = (PwModCloudInfo) responseObject.getResponseObject0();
			if (mod != null){
				return mod.getmDayRemain();
			}else {
				return 0;
			}
		}else {
			return 0;
		}
	}

	//设备是否购买云服务
	public static boolean deviceHasCloud(int deviceId){
		// Uses the SDK's cache-tolerant lookup; true only when a successful response carries an
		// order whose remaining days are non-zero.
		ResponseObject responseObject = PwSdk.PwModuleDevice.getCloudOrderTryCache(deviceId);
		if (responseObject.isSuc()){
			PwModCloudInfo mod = (PwModCloudInfo) responseObject.getResponseObject0();
			if (mod != null){
				if (mod.getmDayRemain() != 0){
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
		}else {
			return false;
		}
	}

}
