/*
 * Serves pager pages from fragments kept in the order they were added, returning the same stored
 * instance for each position.
 */
package com.dalreria.dooanime.Adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import java.util.ArrayList

class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    private val mFragmentList = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Adding does not notify the pager.
     */
    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }
}
