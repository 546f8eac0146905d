/*
 * Exercises MainActivity's menu and its back-press exit prompt. It also checks how Utility's
 * single held dialog is released after a cancel or a recreate, and how Utility.checkAdsAvailable
 * counts. launch serves one title and waits until the grid has items, so each test starts after
 * the first load has finished.
 */
package com.dalreria.dooanime

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v7.widget.RecyclerView
import com.dalreria.dooanime.Activities.SearchActivity
import com.dalreria.dooanime.Helper.DataCenter
import com.dalreria.dooanime.Helper.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val world = AppWorld()

    private fun launch(): ActivityController<MainActivity> {
        world.page(SUB_THAI, listing("Hoshi Academy"))
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { (screen.get().findViewById<RecyclerView>(R.id.recyclerviewHome).adapter?.itemCount ?: 0) > 0 }
        return screen
    }

    @Test
    fun menuOpensSearchThroughTheAdCheckSharesAndRates() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.action_search)
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Opening search goes through the ad check, which raises numOfShowMoviesDetail from
        // AppWorld's 0 to 1.
        assertEquals(1, DataCenter.instance.numOfShowMoviesDetail)
        checkShareAndRating(activity)
    }

    @Test
    fun backAsksFirstAndOnlyOkCloses() {
        val activity = launch().get()
        activity.onBackPressed()
        assertEquals("คุณต้องการออกจากแอปพลิเคชั่น?", pendingDialog()!!.message())
        pendingDialog()!!.press(BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        pendingDialog()!!.press(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPromptCancelledOrLeftOnARecreatedScreenGivesWayToTheNextOne() {
        val screen = launch()
        screen.get().onBackPressed()
        // A cancelled prompt has to release Utility's held dialog, or the next message would not
        // appear. Tapping position 1 reaches the footer, and with no second page served it gives
        // the empty-result message.
        pendingDialog()!!.cancel()
        screen.get().findViewById<RecyclerView>(R.id.recyclerviewHome).tap(1)
        idleUntil { pendingDialog() != null }
        assertEquals("ไม่พบอนิเมะเพิ่มเติม!!", pendingDialog()!!.message())
        pendingDialog()!!.press(BUTTON_POSITIVE)

        screen.get().onBackPressed()
        // The prompt left open before recreate belongs to the old instance; the new one must still
        // show its own prompt, whose OK finishes it.
        screen.recreate()
        screen.get().onBackPressed()
        pendingDialog()!!.press(BUTTON_POSITIVE)
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun adCheckRunsTheActionAndCountsEveryCall() {
        var runs = 0
        for (call in 1..13) {
            // Even and odd calls try both values of the flag. Each call runs the action once and
            // raises the counter by one, through 13 calls.
            Utility.checkAdsAvailable(RuntimeEnvironment.getApplication(), call % 2 == 0) { runs++ }
            assertEquals(call, runs)
            assertEquals(call, DataCenter.instance.numOfShowMoviesDetail)
        }
    }
}
