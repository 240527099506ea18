/*
 * Bridges Flutter to the native SDK over a method channel and an event channel, both registered in
 * onAttachedToEngine. onMethodCall routes each method name to an SDK call and, for most names,
 * replies with a map whose "data" entry is a JSON string built by Gson. Replies that wait on SDK
 * callbacks (attribution, login, purchase, message state) keep the MethodChannel.Result and answer
 * from inside the callback. Splash ad outcomes flow back through sendEvent to the sink stored by
 * onListen.
 */
package com.belvivo.effect.plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.gson.Gson
import com.belvivo.effect.MainActivity
import com.belvivo.effect.utils.AppLinkHelper
import com.yao.guang.base.beans.UserInfo
import com.yao.guang.base.services.function.FunctionInnerBuy
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import unnamed.AdEventListener
import unnamed.AdLoadParams
import unnamed.AdPosition
import unnamed.AdSlot
import unnamed.AttributionResult
import unnamed.ChannelUtils
import unnamed.LoginCallback
import unnamed.LoginResult
import unnamed.PageLauncher
import unnamed.PayAppChecker
import unnamed.PurchaseError
import unnamed.SdkManager
import unnamed.PluginBindingListener

/**
 * Holds the activity for SDK calls that need one; the separate context field is set only through
 * setContext.
 */
class CameraPlatformPlugin(private val mMainActivity: MainActivity) : PluginBindingListener,
    EventChannel.StreamHandler, MethodChannel.MethodCallHandler{
    private var methodChannel :MethodChannel?= null
    /**
     * Set by onListen and cleared by onCancel or detaching; while it is null, sendEvent drops
     * events.
     */
    private var eventSink: EventChannel.EventSink? = null
    private var eventChannel: EventChannel?= null
    private var context: Context? = null
    /**
     * Holds the container from the latest loadSplashAd call; the ad callbacks read it when they
     * run, not when they are created.
     */
    private var splashContainer: FrameLayout? = null
    private var splashAd: AdLoadParams? = null
    private val mMainThreadHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val mGson by lazy { Gson() }
    /**
     * Branches that take input read it from the nested "arguments" map, and replies use the shape
     * {"data": json}.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "nativeGetAttributiveData"->{
                fetchDeviceInfo(result, 0)
            }
            "nativeGetDeviceId"->{
                val trackId = SdkManager.getDeviceId(mMainActivity.getApplicationContext())
                val data = mGson.toJson(mapOf("deviceId" to trackId))
                result.success(mapOf("data" to data))
            }
            "trackEventUpload" -> {
                // call.arguments must be a map holding an "arguments" map; any other shape throws here.
                val arguments = (call.arguments as Map<*, *>)["arguments"] as Map<*, *>
                // A null or empty name skips reporting entirely.
                val eventId = arguments["name"] as String?
                val eventData = arguments["value"] as Map<String, Any?>?
                // 事件上报使用
                if (eventId != null && eventId.isNotEmpty()) {
                    // trackEvent takes a JSONObject, so the map entries are copied in key by key;
                    // a null value map reports the event with an empty object.
                    val paramsJson = JSONObject()
                    if (eventData != null) {
                        for (key in eventData.keys) {
                            paramsJson.put(key, eventData[key])
                        }
                    }
                    SdkManager.trackEvent(eventId, paramsJson)
                    Log.d("reportEvent","神策事件[${eventId}]: " + arguments)
                }

            }
            "loadSplashAdAndShow"->{
                loadSplashAd(true)
            }
            "appSystemSetting"->{
                PageLauncher.openSystemSetting()
            }
            "thirdPlatformLogin"->{
                SdkManager.thirdPartyLogin(mMainActivity, object : LoginCallback {
                    override fun onUserInfo(userInfo: UserInfo?) {}
                    override fun onLoginResult(loginResult: LoginResult?) {
                        // 处理授权结果
                        val nickname = loginResult?.getUserData()?.getNickName()?:""
                        val face = loginResult?.getUserData()?.getAvatar()?:""
                        // Success means a non-null result with code 0; a null result still
                        // replies, with false and an empty nickname and avatar.
                        val resultBool = loginResult != null && loginResult.getCode() == 0
                        // Base64.DEFAULT ends its output with a newline, which is removed here,
                        // e.g. "Tom" encodes to "VG9t\n" and is sent as "VG9t"; only that final
                        // newline is stripped, not line breaks inside long output.
                        val nickNameEncode = Base64.encodeToString(nickname.toByteArray(Charsets.UTF_8), Base64.DEFAULT).let { encodedString ->
                            if (encodedString.endsWith("\n")) {
                                encodedString.removeSuffix("\n")
                            } else {
                                encodedString
                            }
                        }
                        val res = mGson.toJson(mapOf("result" to resultBool, "nickName" to nickNameEncode, "nickAvatar" to face))
                        result.success(mapOf("data" to res))
                    }
                })
            }
            "getInternalMessageState"->{
                val internalMessage = SdkManager.getMessageService()
                // The reply is sent from the query callback; when no message service exists,
                // nothing is queried.
                internalMessage?.queryNewMessageState{ hasNewMsg -> replyInternalMessageState(result, hasNewMsg)}
            }
            "launchInternalMessage"->{
                val internalMessage = SdkManager.getMessageService()
                internalMessage?.launch(SdkManager.getTopActivity())
            }
            "videoShareForPath"->{
                val arguments = (call.arguments as Map<*, *>)["arguments"] as Map<*, *>
                // A missing shareChannel counts as 0; 2 and 3 pick their own targets and every
                // other value falls back to the last case.
                val shareChannel = arguments["shareChannel"] as Int? ?: 0
                val appInfo:AppLinkHelper.AppInfo = when (shareChannel) {
                    2 -> AppLinkHelper.AppInfo.DouYin
                    3 -> AppLinkHelper.AppInfo.XHS
                    else -> AppLinkHelper.AppInfo.Wechat
                }
                AppLinkHelper.openAndSelectLatestVideo(mMainActivity,appInfo)
                val resultBool = true
                val res = mGson.toJson(mapOf("result" to resultBool))
                result.success(mapOf("data" to res))
            }
            "appFeedback"->{
                PageLauncher.openFeedback(context)
            }
            "checkPrison"->{
                // Starts the SDK with its stored config just as nativeSdkInit does, but always
                // answers false.
                SdkManager.preInit(mMainActivity.application, false)
                SdkManager.start(mMainActivity.application, SdkManager.getConfig());
                val resultBool = false
                val res = mGson.toJson(mapOf("result" to resultBool))
                result.success(mapOf("data" to res))
            }
            "nativeSdkInit"->{
                SdkManager.preInit(mMainActivity.application, false)
                SdkManager.start(mMainActivity.application, SdkManager.getConfig());
                val resultBool = "success"
                val res = mGson.toJson(mapOf("result" to resultBool))
                result.success(mapOf("data" to res))
            }
            "getAppsInstalledInfo"->{
                 val isAlipay = PayAppChecker.isAliPayInstalled(mMainActivity)
                 val isWechat = PayAppChecker.isWechatPayInstalled(mMainActivity)
                 val res = mGson.toJson(mapOf("isAliPayInstalled" to isAlipay,"isWechatPayInstalled" to isWechat))
                 result.success(mapOf("data" to res))
            }
            "requestPackageInfo"->{
                val channelCode = ChannelUtils.getChannel(mMainActivity)
                val isPhone = isPhone(mMainActivity)
                // Version and product id are literals repeating MainApplication's SDK config, so
                // changing one means changing the other; channel and the phone flag are read at
                // runtime.
                val res = mGson.toJson(mapOf("bundleName" to "com.belvivo.effect", "versionName" to "1.0.1", "prdId" to "YOUR_PRD_ID", "channelCode" to channelCode,"isPhone" to isPhone))
                result.success(mapOf("data" to res))
            }
            "productPurchase"->{
                val arguments = (call.arguments as Map<*, *>)["arguments"] as Map<*, *>
                val goodsId = arguments["goodsId"] as String?
                val userId = arguments["userId"] as String?
                val payChannel = arguments["payChannel"] as Int? ?: 2
                // Only 2 is kept; any other value, e.g. 5, becomes 1, and a missing payChannel
                // defaults to 2.
                val channel = if(payChannel ==2) {
                    2
                } else {
                    1
                }
                // Each purchase is for a count of one; the commodity strategy is set only when the
                // caller sends it.
                val goodsInfo = FunctionInnerBuy.GoodsInfo()
                goodsInfo.setGoodsId(goodsId)
                goodsInfo.setCount(1)
                val extInfo = arguments["commodityStrategy"] as String?
                if (extInfo != null) {
                    goodsInfo.setCommodityStrategy(extInfo)
                }
                val service = SdkManager.getInnerBuy()
                service?.setUserId(userId)
                // The success lambda replies with the order id, the failure lambda with result
                // false.
                SdkManager.getInnerBuy()?.pay(mMainActivity, channel, goodsInfo, { replyPurchaseSuccess(result, it) }, { replyPurchaseFailure(result, it) })
            }
            else -> {

            }
        }
    }

    /**
     * Drops the handler and channel references so calls stop reaching this instance; a later
     * attach rebuilds them.
     */
    override fun onDetachedFromEngine(binding: PluginBindingListener.PluginBinding) {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        eventSink = null
        eventChannel= null
    }

    /**
     * These channel names must match the ones on the Flutter side; calls arrive in onMethodCall,
     * stream subscriptions in onListen and onCancel.
     */
    override fun onAttachedToEngine(binding: PluginBindingListener.PluginBinding) {
        // 注册 MethodChannel
        methodChannel = MethodChannel(binding.getMessenger(), "com.belvivo.effect.method")

        methodChannel!!.setMethodCallHandler(this)

        // 注册 EventChannel
        eventChannel = EventChannel(binding.getMessenger(), "com.belvivo.effect.event")
        eventChannel!!.setStreamHandler(this)

    }

    /**
     * Gives false only when the telephony service reports PHONE_TYPE_NONE, i.e. no phone radio of
     * any type.
     */
    fun isPhone(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val phoneType = telephonyManager.phoneType
        return phoneType != TelephonyManager.PHONE_TYPE_NONE
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    /**
     * Adds a full-screen FrameLayout over the top activity's content, loads the ad into it and,
     * when autoShow is true, shows it once loaded. Closing, load failure and show failure each
     * hide and remove the container and send splashAdFinish.
     */
    fun loadSplashAd(autoShow:Boolean) {
        val contentView = SdkManager.getTopActivity().window.decorView.findViewById<FrameLayout>(android.R.id.content)
        // The splash container covers the whole content view.
        val container = FrameLayout(SdkManager.getTopActivity()).apply { layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) }
        contentView?.addView(container)
        splashContainer = container
        val slot = AdSlot().apply {
            setContainer(splashContainer)
        }
        val adInfo = AdPosition("YOUR_AD_POSITION_ID")
        splashAd = AdLoadParams(SdkManager.getTopActivity(), adInfo, slot,
            object : AdEventListener() {
                // splashAdLoaded is sent before any showing, so it also arrives when autoShow is
                // false.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    sendEvent("splashAdLoaded","")
                    if(autoShow){
                        val splashAdInstance = splashAd
                        if(splashAdInstance != null){
                            splashContainer?.visibility = View.VISIBLE
                            splashAdInstance.show(mMainActivity)
                        }
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    splashContainer?.visibility = View.GONE
                    contentView?.removeView(splashContainer!!)
                    sendEvent("splashAdFinish","")
                }

                override fun onAdFailed(s: String) {
                    super.onAdFailed(s)
                    splashContainer?.visibility = View.GONE
                    contentView?.removeView(splashContainer!!)
                    sendEvent("splashAdFinish","")
                }

                override fun onAdShowFailed() {
                    super.onAdShowFailed()
                    splashContainer?.visibility = View.GONE
                    contentView?.removeView(splashContainer!!)
                    sendEvent("splashAdFinish","")
                }
            })
        // Load starts only after the container and listener exist, so the callbacks find
        // splashContainer already set.
        splashAd!!.load()
    }

    /**
     * Serializes {action: data} to JSON for the sink, e.g. sendEvent("splashAdFinish", "") sends
     * {"splashAdFinish":""}; with no subscriber the event is dropped.
     */
    fun sendEvent(action: String, data: Any?) {
        if (eventSink == null) {
            return
        }
        mMainThreadHandler.run {
            val result: String = mGson.toJson(mapOf(action to data))
            eventSink!!.success(result)
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    /**
     * Retries on any non-200 code while attempt is below 3, so a call starting at 0 fetches at
     * most four times (attempts 0 to 3), and attempt 3 replies whatever its code.
     */
    private fun replyWithDeviceInfo(
        attempt: Int,
        result: MethodChannel.Result,
        response: AttributionResult
    ) {
        // 请求失败时最多重试 3 次
        if (response.code != 200) {
            if (attempt < 3) {
                fetchDeviceInfo(result, attempt + 1)
                return
            }
        }
        val trackId = SdkManager.getDeviceId(mMainActivity.getApplicationContext())
        val currentChannelId = ChannelUtils.getChannel(mMainActivity);
        // After a final failure the reply reports a natural channel, uses the current channel as
        // the activity channel and marks attribution as 0.
        val (isNatureChannel,activityChannelId,isAttributionSuccess) = if (response.code == 200) {
            Triple(response.isNatureChannel,response.activityChannel,if (response.isAttributionSuccess) 1 else 0)
        }else {
            Triple(true,currentChannelId, 0)
        }
        val isAliPayInstalled = PayAppChecker.isAliPayInstalled(mMainActivity)
        val isWechatPayInstalled = PayAppChecker.isWechatPayInstalled(mMainActivity)
        val res = mGson.toJson(mapOf("deviceId" to trackId, "currentChannel" to currentChannelId, "activityChannel" to activityChannelId,  "isNatureChannel" to isNatureChannel, "isAttributionSuccess" to isAttributionSuccess,"isAliPayInstalled" to isAliPayInstalled,"isWechatPayInstalled" to isWechatPayInstalled))
        Log.d("param",res)
        result.success(mapOf("data" to res))
    }

    /**
     * Passes 2 to fetchAttribution unchanged on every attempt and hands each response, with the
     * same result and attempt, to replyWithDeviceInfo.
     */
    private fun fetchDeviceInfo(result: MethodChannel.Result, attempt: Int) {
        SdkManager.fetchAttribution(2) { response: AttributionResult ->
            replyWithDeviceInfo(attempt, result, response)
        }
    }

    private fun replyPurchaseSuccess(result: MethodChannel.Result, orderInfo: FunctionInnerBuy.PayResult) {
        val orderId = orderInfo.getOrderId()
        val res = mGson.toJson(mapOf("result" to true, "orderId" to orderId))
        result.success(mapOf("data" to res))
    }

    /**
     * The error code and message are only logged; Flutter just sees result false.
     */
    private fun replyPurchaseFailure(result: MethodChannel.Result, errorInfo: PurchaseError) {
        result.success(mapOf("data" to mGson.toJson(mapOf("result" to false))))
        Log.d("productPurchase","${errorInfo.getCode()} : ${errorInfo.getMsg()}")
    }
    /**
     * The outer result is always true; hasNewMsg is passed on as the callback gave it.
     */
    private fun replyInternalMessageState(result: MethodChannel.Result, hasNewMsg: Boolean?) {
        val res = mGson.toJson(mapOf("result" to true, "hasNewMsg" to hasNewMsg))
        result.success(mapOf("data" to res))
    }

}
