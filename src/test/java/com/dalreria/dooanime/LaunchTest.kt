/*
 * Checks the start path end to end. The application is BaseApplication, the Realm cache starts
 * empty, and the launcher is MainActivity. MainActivity puts HomeFragment, tagged "Home", into its
 * container and offers share, rating and search items and two tabs. After the update check, it
 * fills the grid from the served category page.
 */
package com.dalreria.dooanime

import android.support.design.widget.TabLayout
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.RecyclerView
import com.dalreria.dooanime.Adapters.MoviesAdapter
import com.dalreria.dooanime.Fragment.HomeFragment
import com.dalreria.dooanime.Grobal.BaseApplication
import com.dalreria.dooanime.Grobal.RealmManager
import com.dalreria.dooanime.Model.MovieRaw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val world = AppWorld()

    @Test
    fun launcherStartsMainActivityOnTheHomeScreen() {
        world.page(SUB_THAI, listing("Hoshi Academy"))
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is BaseApplication)
        // AppWorld empties the cache after each test, so a row here would mean state leaked from
        // another test.
        assertEquals(0, RealmManager().findAll().size)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val home = activity.supportFragmentManager.findFragmentByTag("Home") as HomeFragment
        // The fragment's view having the container as its parent shows it was added there and not
        // to another layout.
        assertSame(activity.findViewById(R.id.container), home.view!!.parent)
        val menu = MenuBuilder(activity)
        assertTrue(activity.onCreateOptionsMenu(menu))
        // Compared as a set, so the order of the menu items is not checked.
        assertEquals(setOf(R.id.action_share, R.id.action_rating, R.id.action_search), (0 until menu.size()).map { menu.getItem(it).itemId }.toSet())
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("ซับไทย", "พากย์ไทย"), (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })

        // The update check is answered from the Firebase file (15: no update), then the list loads.
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerviewHome).adapter as MoviesAdapter
        idleUntil { grid.itemCount > 0 }
        assertEquals("Hoshi Academy", (grid.dataSet[0] as MovieRaw).name)
    }
}
