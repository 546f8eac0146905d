/*
 * Shows one movie passed in under the "movie" extra, scrapes its web page on a background thread
 * for episode links, lists the episode titles, and opens a chosen link in WebViewVideoActivity.
 * onCreate draws the header and an empty list, and onResume starts the scrape. The worker fills
 * epStrList and epLinkList, then on the UI thread dismisses the progress dialog and calls setupUi
 * again, which builds a new adapter over the filled lists. Tapping a row opens a dialog with one
 * entry per link in that row, and picking an entry sends its href to the player. getFinalStream is
 * a second path: it fetches an embed page and plays the source of its iframe.
 */
package com.dalreria.dooanime.Activities

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dalreria.dooanime.Adapters.MoviesRowsAdapter
import com.dalreria.dooanime.Helper.Utility
import com.dalreria.dooanime.Model.MovieRaw
import com.dalreria.dooanime.R
import com.startapp.android.publish.adsCommon.StartAppAd
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.android.synthetic.main.activity_movies_detail.*
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

class MoviesDetailActivity : AppCompatActivity() {

    /**
     * Replaced on each getWebsite or getFinalStream call; the worker callbacks and onPause dismiss
     * whichever dialog it holds at that moment.
     */
    lateinit var mProgressLoading : ProgressDialog

    private lateinit var mContext : Context
    private lateinit var moviesRowAdapter : MoviesRowsAdapter
    /**
     * Set to empty in onCreate; setupUi removes paragraph tags from it before showing it in
     * tvDesc.
     */
    private lateinit var movieDescrip : String
    lateinit var movie : MovieRaw
    /**
     * Parallel to epLinkList: index i of both lists belongs to the same episode row, because both
     * are appended in the same branch. The scraper thread appends to these copy-on-write lists
     * while the UI thread reads them.
     */
    var epStrList : MutableList<String> = CopyOnWriteArrayList<String>()
    /**
     * Each entry holds every a[href] anchor from one episode paragraph; showDialogLink and the
     * PlayVideoDialogListener classes index into these lists.
     */
    var epLinkList : MutableList<List<Element>> = CopyOnWriteArrayList<List<Element>>()

    private val startAppAd = StartAppAd(this)
    /**
     * Set before a row's dialog is built and cleared once it is shown, so a quick second tap does
     * not open a second dialog.
     */
    private var isClick = false
    /**
     * The scrape thread. onResume checks it so that it does not start a second scrape while this
     * one is still alive.
     */
    private var scraper : Thread? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_movies_detail)
        mContext = this

        //get data
        movie = intent.extras.get("movie") as MovieRaw
        movieDescrip = ""
        // This first pass draws the name and images and attaches an empty list before any scraping
        // starts.
        setupUi()
    }

    override fun onResume() {
        super.onResume()

        startAppAd.onResume()

        // Scrape only while nothing is loaded or loading, so coming back from the player, or a
        // pause during the scrape, does not refetch or add duplicate rows.
        if(epStrList.size == 0 && scraper?.isAlive != true){
            getWebsite()
        }
    }

    override fun onPause() {
        super.onPause()

        startAppAd.onPause()
        // Assumes getWebsite has already assigned the dialog, which onResume does before any pause
        // can happen.
        mProgressLoading.dismiss()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.action_rating -> {
                goToRating()
                true
            }
            R.id.action_share -> {
                Utility.showShare(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun goToRating() {
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Opens the store outside this app's back stack and task, and keeps it out of history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }

    }

    private fun getWebsite() {
        // Modal and not cancellable, so the user waits until the worker dismisses it.
        mProgressLoading = ProgressDialog.show(this,"","Loading...",false,false)
        scraper = Thread(Runnable {
            val doc : Document
            try{
                // This is a blocking network fetch, which is why it runs on its own thread.
                doc = Jsoup.connect(movie.webUrl).get()
                val body = doc.select("div[class=episode]")
                // Walks every p.ep-name paragraph inside the episode divs and skips paragraphs
                // with no links. Example: three paragraphs where the second has no anchors give
                // two titles and two link lists, and row 1 then maps to the third paragraph.
                for(i in 0 until body.select("p[class=ep-name]").size){
                    val link = body.select("p[class=ep-name]")[i].select("a[href]")
                    if(link.size > 0) {
                        // The row text is the inner HTML of the first anchor.
                        val title = link.first()?.html()
                        title?.let{epStrList.add(it)}
                        epLinkList.add(link)
                    }
                }
                // Views may only be touched on the main thread; setupUi rebinds the list to the
                // filled data.
                runOnUiThread {
                    mProgressLoading.dismiss()
                    setupUi()
                }
            } catch (e: IOException){
                runOnUiThread {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") { finish() }
                }
            } catch (inOutE: IndexOutOfBoundsException) {
                runOnUiThread {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") { finish() }
                }
            } catch (nullE: NullPointerException) {
                runOnUiThread {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") { finish() }
                }
            }
        })
        scraper?.start()
    }

    fun getFinalStream(link : String){
        mProgressLoading = ProgressDialog.show(this,"","Loading...",false,false)
        // Turn the episode's play link into the matching embed page URL
        val finalLink = "http://www.anime-sugoi.com/embed/"+ link.substringAfterLast("play/").substringBeforeLast("/")
        val runnable = Runnable {
            val doc : Document
            try{
                doc = Jsoup.connect(finalLink).get()
                // Takes the src of the first iframe that has one; showPlayer then receives that
                // value.
                val linkStream = doc.select("iframe").attr("src")
                runOnUiThread {
                    mProgressLoading.dismiss()
                    showPlayer(linkStream)
                }
            } catch (e: IOException){
                runOnUiThread {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") { finish() }
                }
            } catch (inOutE: IndexOutOfBoundsException) {
                runOnUiThread {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง") { finish() }
                }
            }
        }
        Thread(runnable).start()
    }

    private fun configRecyclerView() {
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        // The adapter is given epStrList itself, not a copy, and each setupUi call replaces the
        // adapter.
        moviesRowAdapter = MoviesRowsAdapter(epStrList,mContext)
        moviesRowAdapter.onClickListener = (object : MoviesRowsAdapter.OnClickListener{
            override fun onClickItem(postion: Int) {
                if(!isClick) {
                    isClick = true
                    showDialogLink(postion)
                }
            }
        })
        recyclerView.adapter = moviesRowAdapter
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun showDialogLink(postion: Int){
        try {
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle("เลือกลิงค์หนัง")
            val listLink = CopyOnWriteArrayList<String>()
            // Adds one entry per anchor in the row, labelled from 1. The dialog's which is
            // 0-based: with three anchors, choosing the second entry (which = 1) plays the href of
            // anchor 1.
            for (i in 1..epLinkList[postion].size)
                listLink.add("ลิงค์ที่ " + i)
            val items = listLink.toTypedArray<CharSequence>()
            builder.setItems(items) { _, which ->
                val link = epLinkList[postion][which].attr("href")
                showPlayer(link)
            }
            val dialog = builder.create()
            dialog.show()
            // Clearing the flag here lets the next tap open a dialog again.
            isClick = false
        } catch (e: IOException){
            runOnUiThread {
                Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง"){}
            }
        } catch (inOutE: IndexOutOfBoundsException) {
            runOnUiThread {
                Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง"){}
            }
        } catch (nullE: NullPointerException) {
            runOnUiThread {
                Utility.showMessageOK(this, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง"){}
            }
        }
    }

    /**
     * Both the direct href path and getFinalStream end here; the URL travels to
     * WebViewVideoActivity under the "movie" extra.
     */
    fun showPlayer(streamUrl : String) {
        val intent = Intent(this,WebViewVideoActivity::class.java)
        intent.putExtra("movie",streamUrl)
        startActivity(intent)
    }

    /**
     * Runs in onCreate and again after each successful scrape. The same image goes into two views,
     * and the placeholder is shown both while loading and on error.
     */
    fun setupUi() {
        tvName.text = movie.name
        tvDesc.text = movieDescrip.replace("<p>","").replace("</p>","")

        val options = RequestOptions()
        options.placeholder(R.mipmap.ic_movie_placeholder)
        options.error(R.mipmap.ic_movie_placeholder)
        Glide.with(this)
                .load(movie.imgUrl)
                .apply(options)
                .into(imgMovies)
        Glide.with(this).load(movie.imgUrl)
                .apply(options)
                .into(imgBg)

        configRecyclerView()
    }


}
