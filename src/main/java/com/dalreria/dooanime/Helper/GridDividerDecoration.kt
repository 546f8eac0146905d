/*
 * Reads the theme divider once, when the decoration is built. After the cells are drawn, it
 * re-bounds that one drawable twice for each visible child, so the lines sit on top of each cell.
 */
package com.dalreria.dooanime.Helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView

/**
 * Draws the theme's list divider under and to the right of every cell of a grid.
 */
class GridDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        // Thickness falls back to one pixel when the drawable has no intrinsic height, so -1
        // becomes 1. A 2px divider gives 2px bands just inside each cell's bottom and right edges.
        val size = Math.max(divider.intrinsicHeight, 1)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            divider.setBounds(child.left, child.bottom - size, child.right, child.bottom)
            divider.draw(c)
            divider.setBounds(child.right - size, child.top, child.right, child.bottom)
            divider.draw(c)
        }
    }
}
