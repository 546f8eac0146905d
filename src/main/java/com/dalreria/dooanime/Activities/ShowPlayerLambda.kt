/*
 * A function object that does the same as MoviesDetailActivity.showPlayer: each time it is
 * invoked, it opens WebViewVideoActivity with the stored stream URL under the "movie" extra.
 */
package com.dalreria.dooanime.Activities

import android.content.Intent

class ShowPlayerLambda(private val activity: MoviesDetailActivity, private val streamUrl : String) : () -> Unit{
    override fun invoke() {
        val intent = Intent(activity,WebViewVideoActivity::class.java)
        intent.putExtra("movie",streamUrl)
        activity.startActivity(intent)
    }
}
