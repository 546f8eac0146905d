// Stand-in for the StartApp ad SDK (an ad service, not served here): what a native ad request asks for.
package com.startapp.android.publish.ads.nativead

class NativeAdPreferences {
    internal var count = 1

    fun setAdsNumber(adsNumber: Int) = apply { count = adsNumber }

    fun setPrimaryImageSize(size: Int) = this
}
