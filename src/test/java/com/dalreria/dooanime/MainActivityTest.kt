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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val world = AppWorld()

    private fun launch(): MainActivity {
        world.page(SUB_THAI, listing("Hoshi Academy"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { (activity.findViewById<RecyclerView>(R.id.recyclerviewHome).adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    @Test
    fun menuOpensSearchThroughTheAdCheckSharesAndRates() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.action_search)
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(1, DataCenter.instance.numOfShowMoviesDetail)
        checkShareAndRating(activity)
    }

    @Test
    fun backAsksFirstAndOnlyOkCloses() {
        val activity = launch()
        activity.onBackPressed()
        assertEquals("คุณต้องการออกจากแอปพลิเคชั่น?", pendingDialog()!!.message())
        pendingDialog()!!.press(BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        pendingDialog()!!.press(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adCheckRunsTheActionAndCountsEveryCall() {
        var runs = 0
        for (call in 1..13) {
            Utility.checkAdsAvailable(RuntimeEnvironment.getApplication(), call % 2 == 0) { runs++ }
            assertEquals(call, runs)
            assertEquals(call, DataCenter.instance.numOfShowMoviesDetail)
        }
    }
}
