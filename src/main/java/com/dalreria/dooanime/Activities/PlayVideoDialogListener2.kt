/*
 * Handles the two buttons of DialogStreamSourceFragment for one episode row. The main button
 * resolves the row's first anchor through getFinalStream and the sub button its second, so the row
 * needs at least two anchors.
 */
package com.dalreria.dooanime.Activities

import android.view.View
import com.dalreria.dooanime.Fragments.DialogStreamSourceFragment

class PlayVideoDialogListener2(private val activity: MoviesDetailActivity, private val position: Int) : DialogStreamSourceFragment.DialogOnClickListener{
    override fun OnDialogSubClickListener(v: View?) {
        val link = activity.epLinkList[position][1].attr("href")
        activity.getFinalStream(link)
    }

    override fun OnDialogMainClickListener(v: View?) {
        val link = activity.epLinkList[position][0].attr("href")
        activity.getFinalStream(link)
    }
}
