/*
 * Shows a paged grid of scraped anime listings with native ads mixed in, gated by a remote version
 * check. On view creation the fragment builds the tabs, swipe-refresh and grid, then reads a
 * version value from the Firebase realtime database. If this build is current it loads native ads,
 * and whether or not they arrive it scrapes the selected tab's listing page on a background
 * thread. Scraped items pile up in movieList, and manageValueAndSetToUI copies them into dataList,
 * splices ads in and hands that list to the adapter on the UI thread.
 */
package com.dalreria.dooanime.Fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dalreria.dooanime.Activities.MoviesDetailActivity
import com.dalreria.dooanime.Adapters.MoviesAdapter
import com.dalreria.dooanime.Helper.GridDividerDecoration
import com.dalreria.dooanime.Helper.GridSpacingItemDecoration
import com.dalreria.dooanime.Helper.Utility
import com.dalreria.dooanime.Model.MovieRaw
import com.dalreria.dooanime.R
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.startapp.android.publish.ads.nativead.NativeAdDetails
import com.startapp.android.publish.ads.nativead.NativeAdPreferences
import com.startapp.android.publish.ads.nativead.StartAppNativeAd
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

import org.jsoup.Jsoup

class HomeFragment : Fragment() {

    private val dbRef = FirebaseDatabase.getInstance()
    /**
     * Holds what the adapter shows: a copy of movieList with ad objects spliced in, rebuilt on
     * each UI update, so click positions index into this list.
     */
    var dataList: MutableList<Any> = CopyOnWriteArrayList()
    /**
     * Collects scraped movies across pages until a tab change clears it; the scraping thread
     * writes it while the UI thread reads it, which a copy-on-write list tolerates.
     */
    var movieList: MutableList<MovieRaw> = CopyOnWriteArrayList()

    private lateinit var startAppNativeAd: StartAppNativeAd
    /**
     * Replaced only when an ad load succeeds; otherwise it stays empty and the grid has no ads.
     */
    private var nativeAdsList: List<NativeAdDetails> = CopyOnWriteArrayList()

    lateinit var moviesAdapter: MoviesAdapter
    lateinit var mContext: Context
    lateinit var mProgressLoading: ProgressDialog

    private lateinit var tabLayout: TabLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var tvNoResult: TextView

    private var TAB_1 = 0
    private val TAB_2 = 1
    private val TAB_3 = 2
    private var indextTabItem = TAB_1

    /**
     * Page number for the next scrape; 1 means the bare listing URL, and anything higher adds a
     * page path segment.
     */
    var currentPage = 1

    private var subThai = "https://www.gachaa.com/category/1/%E0%B8%8B%E0%B8%B1%E0%B8%9A%E0%B9%84%E0%B8%97%E0%B8%A2"
    private var soundThai = "https://www.gachaa.com/category/2/%E0%B8%9E%E0%B8%B2%E0%B8%81%E0%B8%A2%E0%B9%8C%E0%B9%84%E0%B8%97%E0%B8%A2"
    private var theMovies = "https://www.anime-sugoi.com/catalog/17/THE-MOVIE.html"


    /**
     * Makes a second tap do nothing until the first tap's handling has cleared the flag.
     */
    var isClick = false

    private var isMatchVersion = false

    /**
     * mContext must be set before the configure calls and checkUpdate, since they all use it;
     * configRecyclerView creates the adapter that the tab listener and refresh rely on later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        mContext = activity!!
        startAppNativeAd = StartAppNativeAd(mContext)

        tabLayout = view.findViewById(R.id.tabLayout)
        recyclerView = view.findViewById(R.id.recyclerviewHome)
        refresh = view.findViewById(R.id.refresh)
        tvNoResult = view.findViewById(R.id.noResult)


        configureTabLayout()
        configRefresh()
        configRecyclerView()

        checkUpdate()

        return view
    }

    override fun onResume() {
        super.onResume()
        // Dismisses whatever progress dialog was shown last, such as one still open when returning
        // from the detail screen.
        mProgressLoading.dismiss()
    }

    /**
     * Reads one value from config/versionCodeReview; a number above 15 blocks use behind an update
     * prompt, otherwise the ad-then-movie chain starts. A read failure shows an error whose OK
     * button retries the whole check.
     */
    fun checkUpdate(){
        mProgressLoading = ProgressDialog.show(mContext, "","กำลังตรวจสอบข้อมูล...", false, false)

        dbRef.getReference("config/versionCodeReview").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                mProgressLoading.dismiss()
                // The stored value must be numeric and is compared as an Int, so 16 prompts for an
                // update while 15 or less continues.
                val versionCode = snapshot.value as Number
                // 15 is this build's version code
                if (15 < versionCode.toInt()){
                    Utility.showMessageOK(mContext as Activity, "ตรวจพบอัพเดตใหม่ กรุณาอัพเดตก่อนใช้งาน เพื่อประสิทธิภาพที่ดีขึ้น") {
                        goToUpdate()
                    }
                }else{
                    getNativeAds()
                }
            }

            override fun onCancelled(error: DatabaseError) {
                mProgressLoading.dismiss()
                Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง") {
                    checkUpdate()
                }
            }
        })
    }

    /**
     * Requests five native ads; success and failure both go on to getMovies, so a failed ad
     * request only means the grid has no ads.
     */
    fun getNativeAds(){
        val nativeAdPreferences = NativeAdPreferences().setAdsNumber(5).setPrimaryImageSize(5)

        startAppNativeAd.loadAd(nativeAdPreferences, object : AdEventListener{
            override fun onReceiveAd(ad: Ad?) {
                mProgressLoading.dismiss()
                nativeAdsList = startAppNativeAd.nativeAds
                getMovies()
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                getMovies()
            }
        })
    }

    /**
     * Picks the listing URL by tab index: 0 gives the first, 1 the second and any other index the
     * third. The dialog shown here is dismissed by manageValueAndSetToUI once results are on
     * screen.
     */
    fun getMovies(){
        mProgressLoading = ProgressDialog.show(mContext, "","กำลังโหลดข้อมูลหนัง...", false, false)

        if (indextTabItem == TAB_1){
            queryMovies(subThai)
        }
        else if (indextTabItem == TAB_2){
            queryMovies(soundThai)
        }
        else{
            queryMovies(theMovies)
        }
    }

    /**
     * Jsoup blocks, so fetching and parsing run on a plain thread; results go into movieList and
     * the UI update is posted back with runOnUiThread. That update is posted after a full page, an
     * empty page and an IOException alike, so the dialog closes and the footer returns in every
     * case.
     */
    private fun queryMovies(webUrl: String){
        // For example, page 3 turns the tab URL into that URL followed by /page/3.
        var url = if (currentPage == 1) webUrl else "$webUrl/page/$currentPage"

        Thread(Runnable {
            try {
                var doc= Jsoup.connect(url).get()

                var elements = doc
                    .select("div[class=col-lg-9]")
                    .select("div[class=row]")
                    .select("div[class=col-xs-6 col-sm-4 col-md-3 anime_grid]")

                if (elements.size > 0) {
                    for (value in elements) {
                        val anchor = value.select("a[href]").first()
                        // The id is the card's index among its siblings in its container.
                        val id = value.elementSiblingIndex().toString()
                        val title = anchor.select("img").attr("alt")
                        val webUrl = anchor.attr("href")
                        val imgUrl = anchor.select("img").attr("src")

                        val movie = MovieRaw()
                        movie.id = id
                        movie.webUrl = webUrl
                        movie.name = title
                        movie.imgUrl = imgUrl

                        movieList.add(movie)
                    }
                }
                else{
                    // An empty selection means the page has no more cards, so a message is shown
                    // and the items already loaded stay.
                    activity?.runOnUiThread(Runnable {
                        Utility.showMessageOK(mContext as Activity, "ไม่พบอนิเมะเพิ่มเติม!!"){}
                    })
                }


            }catch (e: IOException){
                // activity is null once the fragment is detached, and the ?. call then skips the
                // message.
                activity?.runOnUiThread(Runnable {
                    mProgressLoading.dismiss()
                    Utility.showMessageOK(mContext as Activity, "ไม่พบอนิเมะเพิ่มเติม!!"){}
                })
            }

            activity?.runOnUiThread(Runnable {
                manageValueAndSetToUI()
            })
        }).start()
    }

    /**
     * Starts from a fresh copy of movieList, so ads from an earlier pass are not doubled. For each
     * ad, every nonzero index divisible by 8 in the copy gives a slot of (ad number + 1) times
     * that index, used only if it falls before the last item. With 10 movies and two ads, the
     * first ad goes in at 8, and the second ad's slot of 16 is out of range, leaving one ad.
     */
    fun manageValueAndSetToUI(){
        dataList = movieList.toMutableList()

        try {
            for ((indexCount, element) in nativeAdsList.withIndex()) {
                for (i in 0 until dataList.size) {
                    if (i != 0 && i.rem(8) == 0) {
                        val iNext = (indexCount + 1) * i
                        if (iNext < dataList.size - 1) dataList.add(iNext, element)
                    }
                }
            }
        }catch (e: IndexOutOfBoundsException){
            e.printStackTrace()
        }

        // Turns the load-more footer back on after onClickLoadMore hid it while the next page
        // loaded.
        moviesAdapter.mWithFooter = true
        moviesAdapter.dataSet = dataList
        moviesAdapter.notifyDataSetChanged()

        refresh.isRefreshing = false
        mProgressLoading.dismiss()
    }

    /**
     * Adds two tabs, at positions 0 and 1. Selecting one clears the collected movies, resets
     * paging to page 1 and fetches that tab's listing.
     */
    private fun configureTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab1)))
        tabLayout.addTab(tabLayout.newTab().setText(mContext.resources.getString(R.string.tab2)))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                indextTabItem = tab.position

                movieList.clear()
                moviesAdapter.notifyDataSetChanged()

                currentPage = 1
                getMovies()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * The column count comes from Utility.calculateNoOfColumns; the span lookup stretches the
     * load-more footer across a full row, while each movie or ad takes one cell.
     */
    private fun configRecyclerView() {
        val spanCount = Utility.calculateNoOfColumns(mContext)
        val gridLayoutManager = GridLayoutManager(mContext, spanCount)
        recyclerView.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (moviesAdapter.isPositionLoadMore(position)) gridLayoutManager.spanCount else 1
            }
        }

        recyclerView.addItemDecoration(GridSpacingItemDecoration(0, spanCount))
        recyclerView.addItemDecoration(GridDividerDecoration(mContext))

        moviesAdapter = MoviesAdapter(dataList, mContext)
        moviesAdapter.onClickListener = (object : MoviesAdapter.OnClickListener{
            override fun onClickItem(postion: Int) {
                // Positions refer to dataList, which can hold a MovieRaw or a NativeAdDetails.
                val obj = dataList[postion]

                if (!isClick){
                    isClick = true
                    // For a movie, isClick is cleared only inside the Utility.checkAdsAvailable
                    // callback, so taps are ignored until that callback runs. An ad click is
                    // reported to the ad SDK, and the flag is cleared at once.
                    if (obj is MovieRaw) Utility.checkAdsAvailable(mContext, true) {
                        goToMoviesDetail(obj)
                        isClick = false
                    }
                    else if(obj is NativeAdDetails){
                        obj.sendClick(mContext)
                        isClick = false
                    }
                }
            }

            override fun onClickLoadMore() {
                // Hides the footer while the next page loads, so it cannot be pressed again until
                // manageValueAndSetToUI turns it back on.
                moviesAdapter.mWithFooter = false
                currentPage++
                getMovies()
            }
        })
        moviesAdapter.mWithFooter = true
        recyclerView.adapter = moviesAdapter
    }

    /**
     * A swipe does not scrape again; it rebuilds the grid from movies already loaded and
     * re-splices the ads, and manageValueAndSetToUI stops the spinner.
     */
    private fun configRefresh(){
        refresh.setColorSchemeColors(Color.WHITE)
        refresh.setProgressBackgroundColorSchemeColor(mContext.resources.getColor(R.color.colorPrimary))
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                moviesAdapter.notifyDataSetChanged()

                manageValueAndSetToUI()
            }
        })
    }

    /**
     * Passes the movie under the "movie" key, so MovieRaw must be a type that putExtra accepts.
     */
    fun goToMoviesDetail(movie: MovieRaw){
        val intent = Intent(mContext, MoviesDetailActivity::class.java)
        intent.putExtra("movie", movie)
        startActivity(intent)
    }

    /**
     * Opens this package's store page through the market scheme, falling back to the web store
     * page when no app handles that scheme. An IllegalStateException from the first startActivity,
     * which is thrown when the fragment is not attached, is caught and ignored.
     */
    fun goToUpdate() {
        val uri = Uri.parse("market://details?id=" + mContext.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.packageName)))
        } catch (e: IllegalStateException) {
        }
    }
}
