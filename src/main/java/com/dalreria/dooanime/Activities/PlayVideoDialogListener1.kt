/*
 * Handles the two buttons of DialogStreamSourceFragment for one episode row. The sub button
 * resolves the row's third anchor through getFinalStream and the main button its second, so the
 * row needs at least three anchors.
 */
package com.dalreria.dooanime.Activities

import android.view.View
import com.dalreria.dooanime.Fragments.DialogStreamSourceFragment

class PlayVideoDialogListener1(private val activity: MoviesDetailActivity, private val position: Int) : DialogStreamSourceFragment.DialogOnClickListener {
    override fun OnDialogSubClickListener(v: View?) {
        val link = activity.epLinkList[position][2].attr("href")
        activity.getFinalStream(link)
    }

    override fun OnDialogMainClickListener(v: View?) {
        val link = activity.epLinkList[position][1].attr("href")
        activity.getFinalStream(link)
    }
}
