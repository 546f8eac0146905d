/*
 * Tests MoviesDetailActivity against a title page served by AppWorld. It covers episode rows
 * parsed from ep-name paragraphs, a single scrape across pause and resume, the error dialog that
 * closes the screen, and the link chooser. It also covers the stream-source dialog, whose buttons
 * fetch an embed page and play its iframe, the helper callbacks, and the menu. open builds the
 * activity with a MovieRaw extra and waits for a row count or a dialog. playerUrl takes the next
 * started activity, checks it is WebViewVideoActivity and returns its URL.
 */
package com.dalreria.dooanime

import android.app.ProgressDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.dalreria.dooanime.Activities.MoviesDetailActivity
import com.dalreria.dooanime.Activities.PlayVideoDialogListener1
import com.dalreria.dooanime.Activities.PlayVideoDialogListener2
import com.dalreria.dooanime.Activities.PlayVideoRunnable1
import com.dalreria.dooanime.Activities.PlayVideoRunnable2
import com.dalreria.dooanime.Activities.PlayVideoRunnable3
import com.dalreria.dooanime.Activities.ShowPlayerLambda
import com.dalreria.dooanime.Activities.WebViewVideoActivity
import com.dalreria.dooanime.Fragments.DialogStreamSourceFragment
import com.dalreria.dooanime.Model.MovieRaw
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MoviesDetailActivityTest {
    @get:Rule
    val world = AppWorld()

    private val title = "http://www.anime-sugoi.com/anime/hoshi/"
    private val play = "http://www.anime-sugoi.com/play"
    private lateinit var screen: ActivityController<MoviesDetailActivity>
    private val activity get() = screen.get()
    private val rows get() = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Each argument becomes one p.ep-name inside a single div.episode. Only paragraphs holding
     * links become rows, so three paragraphs below give two rows.
     */
    private fun episodes(vararg paragraphs: String) = world.page(title,
            """<div class="episode">${paragraphs.joinToString("") { """<p class="ep-name">$it</p>""" }}</div>""")

    /** Opens the title as the home and search screens do, runs whileLoading, and waits for the episode rows. */
    private fun open(rowCount: Int, whileLoading: () -> Unit = {}) {
        val movie = MovieRaw("1", "Hoshi Academy", "https://www.gachaa.com/hoshi.jpg", title)
        val intent = Intent(RuntimeEnvironment.getApplication(), MoviesDetailActivity::class.java).putExtra("movie", movie)
        screen = Robolectric.buildActivity(MoviesDetailActivity::class.java, intent).setup()
        whileLoading()
        // Waiting for either condition lets a failed fetch return as soon as its dialog shows,
        // instead of timing out.
        idleUntil { rows.adapter!!.itemCount == rowCount || pendingDialog() != null }
    }

    private fun playerUrl(): String {
        val player = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewVideoActivity::class.java.name, player.component!!.className)
        return player.getStringExtra("movie")!!
    }

    @Test
    fun detailShowsTheTitleAndOneRowPerEpisodeWithLinksFetchedOnce() {
        // The &nbsp; in the first link text is expected back as an ordinary space in its row.
        episodes("""<a href="$play/hoshi/1/">ตอนที่&nbsp;1</a>""", "ตอนที่ 2 (soon)", """<a href="$play/hoshi/3/">ตอนที่ 3</a>""")
        open(2)
        assertEquals("Hoshi Academy", activity.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("", activity.findViewById<TextView>(R.id.tvDesc).text.toString())
        assertEquals(listOf("ตอนที่ 1", "ตอนที่ 3"), (0..1).map { (rows.cell(it) as TextView).text.toString() })

        // The page changes before pause and resume. The rows staying at the old two shows the
        // links are not fetched again on resume.
        episodes("""<a href="$play/other/1/">other</a>""")
        screen.pause().resume()
        idleUntil { true }
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals("ตอนที่ 1", (rows.cell(0) as TextView).text.toString())
    }

    @Test
    fun screenOffAndOnWhileLoadingScrapesOnce() {
        // Many paragraphs without links keep the scrape running while the screen goes off and on.
        episodes(*Array(2000) { "soon" }, """<a href="$play/hoshi/1/">ตอนที่ 1</a>""")
        open(1) {
            screen.pause().resume()
            // Only one ProgressDialog has been shown after the resume, so resuming mid-scrape does
            // not start a second load.
            assertEquals(1, ShadowDialog.getShownDialogs().count { it is ProgressDialog })
        }
        assertEquals("ตอนที่ 1", (rows.cell(0) as TextView).text.toString())
    }

    @Test
    fun failedFetchShowsTheErrorAndOkClosesTheScreen() {
        // No page is served for the title, so the fetch fails, and open returns on the dialog with
        // zero rows.
        open(0)
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง", pendingDialog()!!.message())
        assertFalse(activity.isFinishing)
        pendingDialog()!!.press(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingARowListsItsLinksAndTheChosenOnePlaysInThePlayer() {
        episodes("""<a href="$play/hoshi/1/">1</a><a href="$play/hoshi-hd/1/">HD</a>""")
        open(1)
        rows.tap(0)
        val links = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(listOf("ลิงค์ที่ 1", "ลิงค์ที่ 2"), (0..1).map { links.listView.adapter.getItem(it).toString() })
        // Position 1 is the second link; performItemClick with a null view still runs the list's
        // click listener.
        links.listView.performItemClick(null, 1, 1)
        val url = playerUrl()
        assertEquals("$play/hoshi-hd/1/", url)

        // The player is built on its own with the same extra, to check that its WebView loads
        // exactly that URL.
        val player = Robolectric.buildActivity(WebViewVideoActivity::class.java, Intent().putExtra("movie", url)).setup().get()
        assertEquals(url, shadowOf(player.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun streamSourceButtonsPlayTheEmbedsIframeAndAFailedFetchCloses() {
        episodes("""<a href="$play/a/1/">1</a><a href="$play/b/2/">2</a><a href="$play/c/3/">3</a>""")
        // Embed pages exist only for the first and third links, at the play path moved under
        // /embed/ without the trailing slash.
        world.page("http://www.anime-sugoi.com/embed/a/1", """<iframe src="https://stream/a1.mp4"></iframe>""")
        world.page("http://www.anime-sugoi.com/embed/c/3", """<iframe src="https://stream/c3.mp4"></iframe>""")
        open(1)

        fun press(listener: DialogStreamSourceFragment.DialogOnClickListener, button: Int) {
            val dialog = DialogStreamSourceFragment().newInstance(listener)
            dialog.show(activity.supportFragmentManager, "source")
            idleUntil { dialog.view != null }
            assertEquals("เลือกลิงค์หนัง", dialog.view!!.findViewById<TextView>(R.id.tvTitle).text.toString())
            dialog.view!!.findViewById<Button>(button).performClick()
            // Waits until the dialog is gone and either an activity has started or an error dialog
            // is up.
            idleUntil { !dialog.isAdded && (shadowOf(activity).peekNextStartedActivity() != null || pendingDialog() != null) }
        }
        press(PlayVideoDialogListener2(activity, 0), R.id.button1)
        assertEquals("https://stream/a1.mp4", playerUrl())
        press(PlayVideoDialogListener1(activity, 0), R.id.button2)
        assertEquals("https://stream/c3.mp4", playerUrl())

        // Listener1 with button1 ends in the fetch error, and OK then finishes the screen.
        press(PlayVideoDialogListener1(activity, 0), R.id.button1)
        assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง", pendingDialog()!!.message())
        pendingDialog()!!.press(BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showPlayerLambdaOpensThePlayerAndTheRunnablesShowTheErrorOnly() {
        episodes("""<a href="$play/hoshi/1/">1</a>""")
        open(1)
        // ShowPlayerLambda opens the player on its URL. Each runnable only shows the error, and OK
        // leaves the screen open, unlike after a failed fetch.
        ShowPlayerLambda(activity, "https://stream/x.mp4").invoke()
        assertEquals("https://stream/x.mp4", playerUrl())
        for (runnable in listOf(PlayVideoRunnable1(activity), PlayVideoRunnable2(activity), PlayVideoRunnable3(activity))) {
            runnable.run()
            assertEquals("เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง", pendingDialog()!!.message())
            pendingDialog()!!.press(BUTTON_POSITIVE)
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun menuSharesAndRates() {
        episodes("""<a href="$play/hoshi/1/">1</a>""")
        open(1)
        checkShareAndRating(activity)
    }
}
