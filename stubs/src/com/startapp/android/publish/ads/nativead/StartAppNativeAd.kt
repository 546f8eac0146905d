// Stand-in for the StartApp ad SDK (an ad service, not served here): a request answers on the main
// looper with as many placeholder ads ("Ad 1", "Ad 2", ..., no image) as it asked for.
package com.startapp.android.publish.ads.nativead

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

class StartAppNativeAd(context: Context) : Ad() {

    var nativeAds: List<NativeAdDetails> = emptyList()
        private set

    fun loadAd(preferences: NativeAdPreferences, listener: AdEventListener) {
        Handler(Looper.getMainLooper()).post {
            nativeAds = (1..preferences.count).map { NativeAdDetails("Ad $it", null) }
            listener.onReceiveAd(this)
        }
    }
}
