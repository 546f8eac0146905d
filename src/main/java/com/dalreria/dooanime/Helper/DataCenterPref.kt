package com.dalreria.dooanime.Helper

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class DataCenterPref(mContext: Context) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext)

    // Read once at construction; the setter persists the new value and keeps it for later reads.
    var versionMovie: Int = preferences.getInt(VERSION_MOVIE, 0)
        set(version){
            preferences.edit().putInt(VERSION_MOVIE, version).apply()
            field = version
        }


    companion object {
        private const val VERSION_MOVIE = "data.source.prefs.VERSION_MOVIE"
    }

}
