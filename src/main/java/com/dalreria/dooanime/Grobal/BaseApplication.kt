/*
 * Starts app-wide libraries once when the process starts: Realm, the StartApp ad SDK with its id
 * from resources and a consent record stamped with the current time, and Fabric with Crashlytics.
 */
package com.dalreria.dooanime.Grobal

import android.content.Context
import android.support.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.dalreria.dooanime.R
import com.startapp.android.publish.adsCommon.StartAppSDK

import io.fabric.sdk.android.Fabric
import io.realm.Realm

class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Realm.init must run before RealmManager opens its realm.
        Realm.init(this)
        StartAppSDK.init(this, resources.getString(R.string.startApp_id), true)
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                true)
        Fabric.with(Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(true)
                .build())


    }
}
