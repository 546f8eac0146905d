/*
 * Caches the text view of one row for MoviesRowsAdapter to fill on each bind.
 */
package com.dalreria.dooanime.Adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dalreria.dooanime.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvEPName = view.findViewById<TextView>(R.id.tv_ep)
}
