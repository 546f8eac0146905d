/*
 * Drives MainActivity's home grid against pages that AppWorld serves for each test. It covers the
 * update check, a failed read and its retry, the first page with an ad, tab switches, paging from
 * the footer, pull to refresh, taps on titles and ads, and empty results. Most tests wait on the
 * main looper until the adapter's data, mapped to titles or ad titles, equals an expected list.
 * Dialogs are reached through pendingDialog.
 */
package com.dalreria.dooanime

import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.dalreria.dooanime.Activities.MoviesDetailActivity
import com.dalreria.dooanime.Adapters.MoviesAdapter
import com.dalreria.dooanime.Fragment.HomeFragment
import com.dalreria.dooanime.Helper.DataCenter
import com.dalreria.dooanime.Model.MovieRaw
import com.startapp.android.publish.ads.nativead.NativeAdDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val world = AppWorld()

    private val titles = (1..10).map { "Title $it" }.toTypedArray()
    private lateinit var activity: MainActivity

    private fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private val grid get() = activity.findViewById<RecyclerView>(R.id.recyclerviewHome)
    private val adapter get() = grid.adapter as MoviesAdapter
    /**
     * Each item is either a MovieRaw or a NativeAdDetails; the cast throws on anything else.
     */
    private val shown get() = adapter.dataSet.map { if (it is MovieRaw) it.name else (it as NativeAdDetails).title }

    private fun launchAndLoad(vararg expected: String) {
        launch()
        idleUntil { shown == expected.toList() }
    }

    @Test
    fun newerVersionPromptsForTheUpdateAndOkOpensTheStore() {
        // Raising versionCodeReview from AppWorld's default 15 to 16 is what brings up the prompt,
        // and the grid stays empty behind it.
        world.firebase("""{"config": {"versionCodeReview": 16}}""")
        launch()
        idleUntil { pendingDialog() != null }
        assertEquals("ตรวจพบอัพเดตใหม่ กรุณาอัพเดตก่อนใช้งาน เพื่อประสิทธิภาพที่ดีขึ้น", pendingDialog()!!.message())
        pendingDialog()!!.press(BUTTON_POSITIVE)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.dalreria.dooanime", store.dataString)
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun failedReadShowsTheErrorAndOkRetries() {
        // With the file gone the config read fails. The file written before OK is what the retry
        // reads, and then the list loads.
        world.firebase.delete()
        world.page(SUB_THAI, listing("Title 1"))
        launch()
        idleUntil { pendingDialog() != null }
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง", pendingDialog()!!.message())
        world.firebase("""{"config": {"versionCodeReview": 15}}""")
        pendingDialog()!!.press(BUTTON_POSITIVE)
        idleUntil { shown == listOf("Title 1") }
    }

    @Test
    fun firstPageFillsTheGridWithAnAdAfterEightRows() {
        world.page(SUB_THAI, listing(*titles))
        // dataSet holds 11 entries (8 titles, the ad, 2 more titles) while itemCount is 12. The
        // extra position is the footer that the paging test taps.
        launchAndLoad(*titles.take(8).toTypedArray(), "Ad 1", "Title 9", "Title 10")
        assertEquals(12, adapter.itemCount)
        val cell = grid.cell(0)
        assertEquals("Title 1", cell.findViewById<TextView>(R.id.tvName).text.toString())
        assertNotNull(cell.findViewById<ImageView>(R.id.imgMovies).drawable)
        val first = (adapter.dataSet[0] as MovieRaw)
        // The page link turns spaces into hyphens, as listing writes it, while the image URL keeps
        // the space.
        assertEquals("http://www.anime-sugoi.com/anime/Title-1/", first.webUrl)
        assertEquals("https://www.gachaa.com/Title 1.jpg", first.imgUrl)
    }

    @Test
    fun secondTabClearsTheListAndLoadsItsOwnCategory() {
        world.page(SUB_THAI, listing("Sub 1", "Sub 2"))
        world.page(SOUND_THAI, listing("Dub 1"))
        launchAndLoad("Sub 1", "Sub 2")
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idleUntil { shown == listOf("Dub 1") }
    }

    @Test
    fun footerLoadsTheNextPageAndAppendsIt() {
        world.page(SUB_THAI, listing("Page 1"))
        // Page 2 lives under /page/2 of the same category path. Tapping position 1, just past the
        // only title, hits the footer.
        world.page("$SUB_THAI/page/2", listing("Page 2"))
        launchAndLoad("Page 1")
        grid.tap(1)
        idleUntil { shown == listOf("Page 1", "Page 2") }
        assertEquals(2, (activity.supportFragmentManager.findFragmentByTag("Home") as HomeFragment).currentPage)
    }

    @Test
    fun pullToRefreshRemergesTheListAndStopsTheSpinner() {
        world.page(SUB_THAI, listing(*titles))
        launchAndLoad(*titles.take(8).toTypedArray(), "Ad 1", "Title 9", "Title 10")
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // Checked without waiting: right after the pull, the spinner is off and the list matches
        // the first load, with nothing appended twice.
        refresh.pull()
        assertFalse(refresh.isRefreshing)
        assertEquals(titles.take(8) + "Ad 1" + "Title 9" + "Title 10", shown)
    }

    @Test
    fun tappingATitleOpensItsDetailAfterTheAdCheckAndAnAdOnlyTakesTheClick() {
        world.page(SUB_THAI, listing(*titles))
        launchAndLoad(*titles.take(8).toTypedArray(), "Ad 1", "Title 9", "Title 10")
        // Position 8 is the ad, so tapping it starts nothing. Position 1 opens
        // MoviesDetailActivity with that item as the "movie" parcelable and raises the ad-check
        // count to 1.
        grid.tap(8)
        assertNull(shadowOf(activity).nextStartedActivity)
        grid.tap(1)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MoviesDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(adapter.dataSet[1], detail.getParcelableExtra<MovieRaw>("movie"))
        assertEquals(1, DataCenter.instance.numOfShowMoviesDetail)
    }

    @Test
    fun anEmptyPageOrAMissingOneShowsNoMoreAnime() {
        // A page with no grid cells gives the same message as a category that is not served at
        // all, which is the second tab here.
        world.page(SUB_THAI, "<html><body><p>nothing here</p></body></html>")
        launch()
        idleUntil { pendingDialog() != null }
        assertEquals("ไม่พบอนิเมะเพิ่มเติม!!", pendingDialog()!!.message())
        pendingDialog()!!.press(BUTTON_POSITIVE)
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idleUntil { pendingDialog() != null }
        assertEquals("ไม่พบอนิเมะเพิ่มเติม!!", pendingDialog()!!.message())
    }
}
