/*
 * Hosts the home screen: on creation it shows the ad library's splash and puts HomeFragment into
 * the container, then its top-bar menu offers sharing, store rating and search. Search opens
 * through Utility.checkAdsAvailable's callback, and leaving the app goes through
 * Utility.showDialog before the usual back handling.
 */
package com.dalreria.dooanime

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.support.v7.app.AppCompatActivity
import com.dalreria.dooanime.Activities.SearchActivity
import com.dalreria.dooanime.Fragment.HomeFragment
import com.dalreria.dooanime.Helper.Utility
import com.startapp.android.publish.ads.splash.SplashConfig
import com.startapp.android.publish.adsCommon.StartAppAd

class MainActivity : AppCompatActivity() {

    private val homeFm = HomeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StartAppAd.showSplash(this, savedInstanceState,

                SplashConfig()
                        .setTheme(SplashConfig.Theme.GLOOMY)
                        .setCustomScreen(R.layout.splash)
                        .setOrientation(SplashConfig.Orientation.PORTRAIT))

        supportFragmentManager.beginTransaction().replace(R.id.container, homeFm, "Home").commit()


    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // The block runs only when Utility.showDialog invokes it; it lets the ad library handle
        // back first, then finishes the normal back action.
        Utility.showDialog(this, "คุณต้องการออกจากแอปพลิเคชั่น?") {
            StartAppAd.onBackPressed(this)
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_top_bar, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                Utility.showShare(this)
                return true
            }
            R.id.action_rating -> {
                goToRating()
                return true
            }
            R.id.action_search -> {
                // Search is opened from the callback, so it starts only if checkAdsAvailable calls
                // it.
                Utility.checkAdsAvailable(this, true, {
                    goToSearch()
                })
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun goToRating() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens
        // it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY.or(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).or(Intent.FLAG_ACTIVITY_NEW_DOCUMENT))
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    private fun goToSearch() {
        startActivity(Intent(this, SearchActivity::class.java))
    }
}
