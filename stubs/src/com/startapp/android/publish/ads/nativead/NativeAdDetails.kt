// Stand-in for the StartApp ad SDK (an ad service, not served here): a placeholder native ad;
// impressions and clicks go nowhere.
package com.startapp.android.publish.ads.nativead

import android.content.Context

class NativeAdDetails internal constructor(val title: String, val imageUrl: String?) {

    fun sendImpression(context: Context) {
    }

    fun sendClick(context: Context) {
    }
}
