// Stand-in for the StartApp ad SDK (an ad service, not served here): full-screen and splash ads
// are never shown.
package com.startapp.android.publish.adsCommon

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.startapp.android.publish.ads.splash.SplashConfig

class StartAppAd(context: Context) {

    fun onResume() {
    }

    fun onPause() {
    }

    companion object {
        @JvmStatic
        fun showSplash(activity: Activity, savedInstanceState: Bundle?, splashConfig: SplashConfig) {
        }

        @JvmStatic
        fun onBackPressed(activity: Activity) {
        }

        @JvmStatic
        fun showAd(context: Context) {
        }
    }
}
