/*
 * Binds a mixed list of MovieRaw, MovieModel and NativeAdDetails entries into a RecyclerView of
 * movie cards, optionally followed by one load-more footer row. Item count, view type and binding
 * all derive from dataSet and mWithFooter, so the footer sits just past the last data entry. Card
 * taps are forwarded to OnClickListener by position, and footer taps as a load-more event.
 */
package com.dalreria.dooanime.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalreria.dooanime.Helper.Utility
import com.dalreria.dooanime.Model.MovieModel
import com.dalreria.dooanime.Model.MovieRaw
import com.dalreria.dooanime.R
import com.startapp.android.publish.ads.nativead.NativeAdDetails

class MoviesAdapter(items: List<Any>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var TYPE_ITEM: Int = 0
    private val TYPE_LOADMORE: Int = 1

    /**
     * When true and dataSet is non-empty, one extra footer row is appended; assigning this does
     * not refresh the list, so the caller must notify the adapter.
     */
    var mWithFooter: Boolean = false


    var onClickListener: OnClickListener? = null
    var dataSet: List<Any> = items

    fun isPositionLoadMore(position: Int): Boolean {
        // True only for the last adapter position while the footer is on; with five entries the
        // count is six and position 5 is the footer.
        return position == itemCount - 1 && mWithFooter
    }

    override fun getItemCount(): Int {
        var count = dataSet.size
        // An empty list gets no footer, so with no data the count stays 0 even when mWithFooter is
        // true.
        if (mWithFooter && count > 0) {
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (mWithFooter && isPositionLoadMore(position)) TYPE_LOADMORE else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val v = LayoutInflater.from(context).inflate(R.layout.movies_adapter, parent, false)
            return MoviesViewHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.item_loadmore, parent, false)
            return LoadMoreViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MoviesViewHolder) {
            // Footer positions never reach here because they bind a LoadMoreViewHolder, so
            // position always indexes dataSet.
            val obj = dataSet[position]
            with(holder) {
                tvState.visibility = View.GONE
                when (obj) {
                    is MovieRaw -> {
                        tvName.text = obj.name
                        obj.imgUrl?.let {
                            Utility.loadImg(context, it, R.mipmap.ic_movie_placeholder, img)
                        }
                    }
                    is MovieModel -> {
                        tvName.text = obj.name
                        obj.imgUrl?.let {
                            Utility.loadImg(context, it, R.mipmap.ic_movie_placeholder, img)
                        }
                    }
                    is NativeAdDetails -> {
                        tvName.text = obj.title
                        tvState.visibility = View.GONE
                        val imageUrl = obj.imageUrl
                        if (imageUrl != null)
                            Utility.loadImg(context, imageUrl, R.mipmap.ic_movie_placeholder, img)
                        // Reports an ad impression each time this card is bound, including rebinds
                        // after scrolling.
                        obj.sendImpression(context)
                    }
                }
                itemView.setOnClickListener {
                    onClickListener?.onClickItem(position)
                }
            }
        } else {
            (holder as LoadMoreViewHolder).itemView.setOnClickListener {
                onClickListener?.onClickLoadMore()
            }
        }
    }

    interface OnClickListener {
        fun onClickItem(postion: Int)
        fun onClickLoadMore()
    }
}
