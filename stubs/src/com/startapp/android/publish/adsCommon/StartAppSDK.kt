// Stand-in for the StartApp ad SDK (an ad service, not served here): nothing to set up.
package com.startapp.android.publish.adsCommon

import android.content.Context

object StartAppSDK {

    @JvmStatic
    fun init(context: Context, appId: String, returnAdsEnabled: Boolean) {
    }

    @JvmStatic
    fun setUserConsent(context: Context, consentType: String, timestamp: Long, enabled: Boolean) {
    }
}
