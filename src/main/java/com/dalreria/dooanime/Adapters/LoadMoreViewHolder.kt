/*
 * Holds the footer row view that MoviesAdapter binds as load-more.
 */
package com.dalreria.dooanime.Adapters

import android.support.v7.widget.RecyclerView
import android.view.View

class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
