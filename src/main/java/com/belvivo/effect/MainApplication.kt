/*
 * Starts the SDK when the process starts: onCreate runs a pre-init, then init with the parameters
 * SDKConfig assembles.
 */
package com.belvivo.effect

import android.app.Application
import unnamed.ChannelUtils
import unnamed.SdkManager
import unnamed.SdkParams

class MainApplication : Application() {

    private fun SDKConfig(): SdkParams {
        val builder = SdkParams.newBuilder()
        builder.setSdkDebug(false)

        builder.setMode(0x1)
        builder.setPrdId("YOUR_PRD_ID") //产品编号
        builder.setAppVersion("1.0.1") //应用版本名称
        builder.setAppVersionCode(101) //应用版本号
        builder.setAppName("一拍") //应用名称
        builder.setControlId("YOUR_CONTROL_ID")

        builder.setTestMode(true)
        builder.setShakeEnabled(false)


        builder.setScreenshotAllowed(true)
        builder.setRootAllowed(true)

        //市场渠道号，与默认渠道不同时才传入
        val channelId = ChannelUtils.getChannel(this)
        // Only a channel that differs from the default is set, so default-channel builds leave the
        // builder's channel untouched.
        if (channelId != ChannelUtils.DEFAULT_CHANNEL) {
            builder.setChannel(channelId)
        }
        return builder.build()
    }

    private fun initSDK() {
        // Pre-init runs with true here; the plugin's nativeSdkInit and checkPrison call it again
        // with false before starting the SDK.
        SdkManager.preInit(this, true)
        SdkManager.init(this, SDKConfig())
    }

    override fun onCreate() {
        super.onCreate()
        initSDK()
    }
}
