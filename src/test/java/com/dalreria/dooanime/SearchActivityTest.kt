/*
 * Tests SearchActivity's search over a Realm cache filled from the Firebase file's anime_sub and
 * anime_thai entries. The cache is rebuilt only when config.versionMovies is newer than the stored
 * version or the cache is empty. Titles containing the text are listed with an ad after the
 * eighth. The activity is built lazily on first use, after any database the test writes
 * beforehand. search types the text, clicks the button and runs the looper.
 */
package com.dalreria.dooanime

import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import com.dalreria.dooanime.Activities.MoviesDetailActivity
import com.dalreria.dooanime.Activities.SearchActivity
import com.dalreria.dooanime.Adapters.MoviesAdapter
import com.dalreria.dooanime.Grobal.RealmManager
import com.dalreria.dooanime.Helper.DataCenterPref
import com.dalreria.dooanime.Model.MovieModel
import com.dalreria.dooanime.Model.MovieRaw
import com.startapp.android.publish.ads.nativead.NativeAdDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val world = AppWorld()

    private val activity by lazy { Robolectric.buildActivity(SearchActivity::class.java).setup().get() }
    private val results get() = (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MoviesAdapter).dataSet
    private val shown get() = results.map { if (it is MovieModel) it.name else (it as NativeAdDetails).title }

    /**
     * Builds a JSON object with keys k0, k1 and so on, each holding name, imgUrl and webUrl with
     * the index in both URLs. For example, anime("Umi") gives one entry k0 with 0.jpg.
     */
    private fun anime(vararg names: String) = names.withIndex().joinToString(",", "{", "}") {
        """"k${it.index}": {"name": "${it.value}", "imgUrl": "https://www.gachaa.com/${it.index}.jpg", "webUrl": "http://www.anime-sugoi.com/anime/${it.index}/"}"""
    }

    private fun database(version: Int, sub: String, thai: String) =
            world.firebase("""{"config": {"versionMovies": $version}, "anime_sub": $sub, "anime_thai": $thai}""")

    private fun search(text: String) {
        val input = activity.findViewById<EditText>(R.id.etInput)
        input.requestFocus()
        shadowOf(activity).setCurrentFocus(input)
        input.setText(text)
        activity.findViewById<Button>(R.id.btnSearch).performClick()
        idleUntil { true }
    }

    @Test
    fun searchFillsTheCacheFromFirebaseAndListsTheTitlesHoldingTheText() {
        database(2, anime(*(1..9).map { "Hoshi $it" }.toTypedArray(), "Kaze Runner"), anime("HOSHI Dub", "Umi"))
        search("hoshi")
        // Nine sub matches come first, then one thai match, with the ad after eight. Kaze Runner
        // and Umi are left out, and case is ignored for HOSHI Dub.
        assertEquals((1..8).map { "Hoshi $it" } + "Ad 1" + "Hoshi 9" + "HOSHI Dub", shown)
        assertEquals(listOf("Hoshi 1", "Hoshi 2"), RealmManager().findAll().take(2).map { it.name })
        // All twelve entries are cached, the ten sub ones first and then the two thai.
        assertEquals(12, RealmManager().findAll().size)
        assertEquals(2, DataCenterPref(activity).versionMovie)

        // Position 10 is HOSHI Dub, the first thai entry, so its URLs carry index 0.
        activity.findViewById<RecyclerView>(R.id.recyclerView).tap(10)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MoviesDetailActivity::class.java.name, detail.component!!.className)
        val movie = detail.getParcelableExtra<MovieRaw>("movie")!!
        assertEquals(listOf("HOSHI Dub", "https://www.gachaa.com/0.jpg", "http://www.anime-sugoi.com/anime/0/"), listOf(movie.name, movie.imgUrl, movie.webUrl))
    }

    @Test
    fun theCacheIsRebuiltOnlyForANewerVersionOrWhenEmpty() {
        database(2, anime("Hoshi"), anime())
        search("o")
        // At the same version 2 with the cache filled, the old Hoshi row stays, so "a" finds
        // nothing. Version 3 then replaces the cache with Kaze.
        database(2, anime("Kaze"), anime())
        search("a")
        assertEquals(emptyList<String>(), shown)
        database(3, anime("Kaze"), anime())
        search("a")
        assertEquals(listOf("Kaze"), shown)
        assertEquals(listOf("Kaze"), RealmManager().findAll().map { it.name })
        // An empty cache forces a rebuild even at the stored version 3.
        RealmManager().deleteAll()
        database(3, anime("Umi"), anime())
        search("u")
        assertEquals(listOf("Umi"), shown)
        assertEquals(3, DataCenterPref(activity).versionMovie)
        assertEquals(4, DataCenterPref(activity).apply { versionMovie = 4 }.versionMovie)
    }

    @Test
    fun anEmptyFieldDoesNothing() {
        // An empty query shows no dialog and leaves the cache unfilled.
        search("")
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())
        assertEquals(0, RealmManager().findAll().size)
    }

    @Test
    fun aFailedReadShowsTheErrorAndOkTriesAgain() {
        // With the file gone the read fails. The database written before OK is what the retry
        // reads.
        world.firebase.delete()
        search("hoshi")
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง", pendingDialog()!!.message())
        database(1, anime("Hoshi"), anime())
        pendingDialog()!!.press(BUTTON_POSITIVE)
        assertEquals(listOf("Hoshi"), shown)
    }

    @Test
    fun menuSharesAndRates() = checkShareAndRating(activity)
}
