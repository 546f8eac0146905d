// Stand-in for the StartApp ad SDK (an ad service, not served here): the splash settings, unused.
package com.startapp.android.publish.ads.splash

class SplashConfig {

    fun setTheme(theme: Theme) = this

    fun setCustomScreen(layout: Int) = this

    fun setOrientation(orientation: Orientation) = this

    enum class Theme { GLOOMY }

    enum class Orientation { PORTRAIT }
}
