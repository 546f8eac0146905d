package com.dalreria.dooanime

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dalreria.dooanime.Grobal.RealmManager
import com.dalreria.dooanime.Helper.DataCenter
import com.dalreria.dooanime.Helper.Utility
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import stubs.SiteServer
import java.io.File

/** Runs the main looper, as Android would, until done() holds; fails after ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting on the main looper" }
        Thread.sleep(10)
    }
}

/**
 * One test's world: its own pages served by the sites' stand-in, its own Firebase file, and the
 * app's process-wide state (the pending dialog, the ad count, the Realm cache) as on a new start.
 */
class AppWorld : ExternalResource() {
    private val folder = TemporaryFolder()
    private lateinit var server: SiteServer
    lateinit var firebase: File

    override fun before() {
        folder.create()
        firebase = File(folder.root, "firebase.json")
        firebase("""{"config": {"versionCodeReview": 15, "versionMovies": 1}}""")
        System.setProperty("firebase.database", firebase.path)
        pendingDialogField.set(Utility, null)
        DataCenter.instance.numOfShowMoviesDetail = 0
        server = SiteServer(File(folder.root, "sites")).start()
    }

    override fun after() {
        server.stop()
        RealmManager().deleteAll()
        folder.delete()
    }

    fun firebase(json: String) = firebase.writeText(json)

    /** Serves html at url (its path decoded, a folder's page as index.html). */
    fun page(url: String, html: String) {
        val uri = java.net.URI(url)
        val file = File(File(folder.root, "sites"), uri.host + uri.path).let { if (uri.path.endsWith("/") || !uri.path.contains('.')) File(it, "index.html") else it }
        file.parentFile.mkdirs()
        file.writeText(html)
    }
}

const val SUB_THAI = "https://www.gachaa.com/category/1/%E0%B8%8B%E0%B8%B1%E0%B8%9A%E0%B9%84%E0%B8%97%E0%B8%A2"
const val SOUND_THAI = "https://www.gachaa.com/category/2/%E0%B8%9E%E0%B8%B2%E0%B8%81%E0%B8%A2%E0%B9%8C%E0%B9%84%E0%B8%97%E0%B8%A2"

/** A category page in the listing site's markup, one grid cell a title (its page under /anime/). */
fun listing(vararg titles: String) = """<div class="col-lg-9"><div class="row">""" + titles.joinToString("") {
    """<div class="col-xs-6 col-sm-4 col-md-3 anime_grid"><a href="http://www.anime-sugoi.com/anime/${it.replace(' ', '-')}/"><img src="https://www.gachaa.com/$it.jpg" alt="$it"></a></div>"""
} + "</div></div>"

private val pendingDialogField = Utility::class.java.getDeclaredField("alertDialog").apply { isAccessible = true }

/** The message dialog the app holds (Utility shows one at a time), or null. */
fun pendingDialog() = pendingDialogField.get(Utility) as AlertDialog?

fun AlertDialog.message() = shadowOf(this).message.toString()

/** Presses the dialog's button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) and runs what follows. */
fun AlertDialog.press(which: Int) {
    getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Scrolls the list to position, as a user would, and gives the cell shown there. */
fun RecyclerView.cell(position: Int): View {
    scrollToPosition(position)
    idleUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun RecyclerView.tap(position: Int) = cell(position).performClick()

/** A pull on the layout: the spinner shows and its refresh listener is told, as after the gesture. */
fun SwipeRefreshLayout.pull() {
    isRefreshing = true
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Share sends the store link; rating opens the store app, or the store's web page when no app takes market: links. */
fun checkShareAndRating(activity: Activity) {
    val screen = shadowOf(activity)
    screen.clickMenuItem(R.id.action_share)
    val share = screen.nextStartedActivity
    assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "https://play.google.com/store/apps/details?id=com.dalreria.dooanime"),
            listOf(share.action, share.type, share.getStringExtra(Intent.EXTRA_TEXT)))
    screen.clickMenuItem(R.id.action_rating)
    assertEquals("market://details?id=com.dalreria.dooanime", screen.nextStartedActivity.dataString)

    val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dalreria.dooanime"))
    val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
    shadowOf(activity.packageManager).addResolveInfoForIntent(web, browser)
    shadowOf(activity.application).checkActivities(true)
    screen.clickMenuItem(R.id.action_rating)
    assertEquals(web.dataString, screen.nextStartedActivity.dataString)
}
