/*
 * Runs the whole app once under Robolectric against local pages. It starts SiteServer on the
 * folder named by the sites.root property, launches the manifest's launcher activity, waits until
 * the home grid has items, and prints the title, tabs and grid labels. The server is stopped in
 * finally, so a failed launch or a timeout does not leave it running.
 */
package com.dalreria.dooanime

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.SiteServer
import java.io.File

/**
 * The start (README): serves the sample pages of stubs/ through the sites' stand-in, launches the
 * app's launcher activity from the manifest under Robolectric, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        val server = SiteServer(File(System.getProperty("sites.root"))).start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // The class comes from the manifest's launcher entry, not a fixed name, so this
            // follows whatever activity is declared there.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
            val grid = activity.findViewById<RecyclerView>(R.id.recyclerviewHome)
            // idleUntil throws after ten seconds if the grid never gets an item.
            idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
            println(screen(activity))
        } finally {
            server.stop()
        }
    }

    private fun screen(activity: Activity): String {
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerviewHome)
        val adapter = grid.adapter!!
        val cells = (0 until adapter.itemCount).map {
            // Each position is bound into a fresh holder instead of being read from the
            // RecyclerView, so cells off screen are listed too. A cell with no tvName is treated
            // as a TextView itself.
            val holder = adapter.createViewHolder(grid, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            val name = holder.itemView.findViewById<TextView>(R.id.tvName)
            "  " + (name?.text ?: (holder.itemView as TextView).text)
        }
        val tabNames = (0 until tabs.tabCount).joinToString(" | ") { "${tabs.getTabAt(it)!!.text}" + if (it == tabs.selectedTabPosition) " *" else "" }
        return "== ${activity.title}\ntabs: $tabNames\ngrid:\n" + cells.joinToString("\n")
    }
}
