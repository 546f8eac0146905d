/*
 * Caches the name, state and poster views of one movie card so MoviesAdapter binds them without
 * repeated lookups.
 */
package com.dalreria.dooanime.Adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalreria.dooanime.R

class MoviesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvName = view.findViewById<TextView>(R.id.tvName)
    val tvState = view.findViewById<TextView>(R.id.tvState)
    val img = view.findViewById<ImageView>(R.id.imgMovies)
}
