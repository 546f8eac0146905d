/*
 * Checks two pieces on a bare AppCompatActivity. FavoriteFragment, added into the content view,
 * lays out a one-column grid with one decoration, and a pull leaves no spinner running.
 * ViewPagerAdapter returns the very fragment instances in the order they were added.
 */
package com.dalreria.dooanime

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.dalreria.dooanime.Adapters.ViewPagerAdapter
import com.dalreria.dooanime.Fragment.FavoriteFragment
import com.dalreria.dooanime.Fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteFragmentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun favoriteOpensItsGridAndAPullStopsTheSpinner() {
        val favorite = FavoriteFragment()
        // commitNow makes the fragment's view exist before the next lines read it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, favorite).commitNow()
        val grid = favorite.view!!.findViewById<RecyclerView>(R.id.movieList)
        assertEquals(1, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(1, grid.itemDecorationCount)
        val refresh = favorite.view!!.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // pull turns the spinner on and calls the listener directly, so the check passes only if
        // the listener turns it off at once.
        refresh.pull()
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun pagerGivesItsPagesInTheOrderAdded() {
        val pages = listOf<Fragment>(HomeFragment(), FavoriteFragment())
        val pager = ViewPagerAdapter(activity.supportFragmentManager)
        pages.forEach { pager.addFragment(it) }
        assertEquals(2, pager.count)
        assertSame(pages[0], pager.getItem(0))
        assertSame(pages[1], pager.getItem(1))
    }
}
