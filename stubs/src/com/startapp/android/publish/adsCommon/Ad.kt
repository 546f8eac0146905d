// Stand-in for the StartApp ad SDK (an ad service, not served here): an ad request.
package com.startapp.android.publish.adsCommon

open class Ad
