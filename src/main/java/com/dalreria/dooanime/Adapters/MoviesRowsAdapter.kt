/*
 * Shows a plain list of text rows, one per string in dataSet, and reports row taps by position
 * through OnClickListener.
 */
package com.dalreria.dooanime.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalreria.dooanime.R

class MoviesRowsAdapter(items: List<String>, val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    var onClickListener: OnClickListener? = null
    /**
     * Reassigning this list does not refresh the rows by itself.
     */
    var dataSet: List<String> = items

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.movies_row_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            // Turns each literal "&nbsp;" into a space, case-sensitively, so "EP&nbsp;12" shows as
            // "EP 12".
            tvEPName.text = dataSet[position].replace("&nbsp;", " ", false)
            itemView.setOnClickListener {
                onClickListener?.onClickItem(position)
            }
        }
    }

    interface OnClickListener {
        fun onClickItem(postion: Int)
    }
}
