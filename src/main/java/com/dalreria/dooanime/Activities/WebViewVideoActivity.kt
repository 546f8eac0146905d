/*
 * Loads the URL from the intent's "movie" extra into the layout's WebView with JavaScript enabled;
 * onCreate does all of the work.
 */
package com.dalreria.dooanime.Activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.dalreria.dooanime.R
import kotlinx.android.synthetic.main.activity_web_view_video.*

/**
 * Plays the stream URL of the "movie" extra in a WebView.
 */
class WebViewVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_video)

        webView.settings.javaScriptEnabled = true
        // Setting any WebViewClient makes followed links load in this WebView instead of going to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        webView.loadUrl(intent.getStringExtra("movie"))
    }
}
