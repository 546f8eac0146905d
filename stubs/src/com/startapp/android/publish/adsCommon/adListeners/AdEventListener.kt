// Stand-in for the StartApp ad SDK (an ad service, not served here): the answer to an ad request.
package com.startapp.android.publish.adsCommon.adListeners

import com.startapp.android.publish.adsCommon.Ad

interface AdEventListener {
    fun onReceiveAd(ad: Ad?)

    fun onFailedToReceiveAd(ad: Ad?)
}
