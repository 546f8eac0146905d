/*
 * Sets up a grid screen from the fragment_home layout. onCreateView inflates the layout, stores
 * the host activity as the context, fills movieList and passes the view to configRecyclerView.
 * That method styles the pull-to-refresh spinner, sizes a GridLayoutManager from
 * Utility.calculateNoOfColumns and adds spacing. The refresh listener only stops the spinner
 * again.
 */
package com.dalreria.dooanime.Fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalreria.dooanime.Helper.GridSpacingItemDecoration
import com.dalreria.dooanime.Helper.Utility
import com.dalreria.dooanime.R

class FavoriteFragment : Fragment(){
    private var mContext           : Context? = activity;
    private var movieList: ArrayList<String> = ArrayList<String>();

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view : View = inflater.inflate(R.layout.fragment_home, container, false)
        mContext= activity;
        // movieList is filled with eleven identical strings.
        movieList= arrayListOf("test","test","test","test","test","test","test","test","test","test","test")
        configRecyclerView(view)
        return view;
    }
    private fun configRecyclerView(view: View){
        val mRecyclerView   =  view.findViewById(R.id.movieList) as RecyclerView
        val refreshLayout   =  view.findViewById(R.id.refresh) as SwipeRefreshLayout;
        refreshLayout.setColorSchemeColors(Color.WHITE)
        // mContext!! depends on onCreateView having already assigned the activity to mContext.
        refreshLayout.setProgressBackgroundColorSchemeColor(mContext!!.resources.getColor(R.color.colorPrimary))

        // The same column count goes to both the layout manager and the spacing decoration, so the
        // spacing follows the grid.
        val mNoOfColumns = Utility.calculateNoOfColumns(mContext!!)

        mRecyclerView.layoutManager = GridLayoutManager(mContext, mNoOfColumns)
        mRecyclerView.addItemDecoration(GridSpacingItemDecoration(30,mNoOfColumns));

        refreshLayout.setOnRefreshListener (object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
              // Clearing isRefreshing at once hides the spinner as soon as the pull ends, because
              // nothing is reloaded.
              refreshLayout.isRefreshing= false;
            }
        })

    }
}
