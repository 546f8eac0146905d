/*
 * Searches a movie list by name and shows the matches in a grid with native ads mixed in. A search
 * first reads a version number from Firebase; if it is newer than the one saved in DataCenterPref,
 * or the Realm cache is empty, it clears the cache and reloads it from the "anime_sub" and
 * "anime_thai" nodes in that order before saving. Either path then loads StartApp native ads and
 * filters the cached movies into dataList, which the adapter displays. Each step starts the next
 * from its callback, and every path ends by dismissing mProgressLoading.
 */
package com.dalreria.dooanime.Activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager

import com.dalreria.dooanime.Adapters.MoviesAdapter
import com.dalreria.dooanime.Grobal.RealmManager
import com.dalreria.dooanime.Helper.DataCenterPref
import com.dalreria.dooanime.Helper.GridDividerDecoration
import com.dalreria.dooanime.Helper.GridSpacingItemDecoration
import com.dalreria.dooanime.Helper.Utility
import com.dalreria.dooanime.Model.MovieModel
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
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener
import kotlinx.android.synthetic.main.activity_search.*

import java.util.concurrent.CopyOnWriteArrayList

class SearchActivity : AppCompatActivity() {

    private val startAppAd = StartAppAd(this)
    private val startAppNativeAd = StartAppNativeAd(this)
    lateinit var mProgressLoading: ProgressDialog
    private lateinit var moviesAdapter: MoviesAdapter
    var mContext: Context = this@SearchActivity
    /**
     * Filled from StartApp in getNativeAds; it stays empty if no ad arrives, and then no ads are
     * inserted.
     */
    private var nativeAdsList: List<NativeAdDetails> = CopyOnWriteArrayList()
    /**
     * Collects raw movies from every Firebase node during one cache reload; it is cleared before
     * each reload because addValueToArray only appends.
     */
    private var tmpMovieList: MutableList<MovieRaw?> = CopyOnWriteArrayList()
    private var movieList: MutableList<MovieModel> = CopyOnWriteArrayList()
    val realmManager = RealmManager()
    /**
     * The remote version from the last check, written to DataCenterPref only after a reload has
     * been saved.
     */
    var versionMovie : Number = 0
    /**
     * Set on a grid tap and reset when that tap's action finishes, so extra taps meanwhile are
     * ignored.
     */
    internal var isClick = false

    private val dbRef = FirebaseDatabase.getInstance()

    /**
     * Holds both MovieModel and NativeAdDetails items; the adapter is built on this same list
     * object, so clearing and refilling it changes what the grid shows.
     */
    var dataList: MutableList<Any> = CopyOnWriteArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        btnSearch.setOnClickListener {
            // An empty query starts no search, so filterMovies never runs with an empty string
            // from this button.
            if (etInput.text.toString().isNotEmpty()){
                // Clearing here only resets the old list. filterMovies reloads it from the cache.
                movieList.clear()
                checkVersionMovies()
                hideKeyboard()
            }
        }

        // moviesAdapter is lateinit and is used when search results arrive, so the grid must be
        // set up here before any search can finish.
        configRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Passes activity lifecycle events on to the StartApp interstitial object.
        startAppAd.onResume()
    }

    override fun onPause() {
        super.onPause()
        startAppAd.onPause()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_rating) {
            goToRating()
            return true
        } else if (id == R.id.action_share) {
            Utility.showShare(this@SearchActivity)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    private fun hideKeyboard() {
        val view = this.currentFocus
        val inputManager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun goToRating() {
        val uri = Uri.parse("market://details?id=" + this@SearchActivity
                .packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // Opens the store page as its own document without keeping it in this task's back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        // When no app handles the market scheme, the same page is opened as a web URL instead.
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this@SearchActivity.packageName)))
        }

    }

    /**
     * Entry point of a search; it shows a progress dialog that each later branch either replaces
     * or dismisses.
     */
    fun checkVersionMovies(){
        mProgressLoading = ProgressDialog.show(mContext, "กรุณารอซักครู่", "กำลังค้นหาหนัง ...", false, false);
        dbRef.getReference("config/versionMovies").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                mProgressLoading.dismiss()
                // The config node must hold a numeric value for this cast to succeed.
                versionMovie = dataSnapshot.value as Number

                // With a saved version of 3 and a remote version of 4, or with an empty cache, the
                // full reload runs; with both at 4 and a filled cache it goes straight to ads and
                // filtering.
                if (DataCenterPref(mContext).versionMovie < versionMovie.toInt() ||  realmManager.findAll().isEmpty()){
                    mProgressLoading = ProgressDialog.show(mContext, "กรุณารอซักครู่", "กำลังค้นหาหนัง อาจใช้เวลานาน เนื่องจากพบการอัพเดตหนังเข้ามาใหม่...", false, false);
                    // Removing the old cache and raw list first keeps a reload from stacking
                    // duplicates on old entries.
                    realmManager.deleteAll()
                    tmpMovieList.clear()
                    getAnimeSub()
                }else{
                    mProgressLoading = ProgressDialog.show(mContext, "กรุณารอซักครู่", "กำลังค้นหาหนัง ...", false, false);
                    getNativeAds()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
                mProgressLoading.dismiss()
                // Retrying restarts the whole version check.
                Utility.showMessageOK(mContext as Activity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"){checkVersionMovies()}
            }
        })

    }

    /**
     * First link of the reload chain; on success it hands over to getAnimeThai, and on failure a
     * dialog lets the user retry this node alone.
     */
    fun getAnimeSub(){

        dbRef.getReference("anime_sub").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                getAnimeThai()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"){getAnimeSub()}
                println("loadPost:onCancelled " + databaseError.toException())
            }
        })

    }

    /**
     * Second and final link of the reload chain; its results are added to the same raw list, and
     * the combined list is saved.
     */
    fun getAnimeThai(){

        dbRef.getReference("anime_thai").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                saveMoviesToDB()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"){getAnimeThai()}
                println("loadPost:onCancelled " + databaseError.toException())
            }
        })

    }

    /**
     * Reads the "anime_movies" node into the same raw list and saves it, like getAnimeThai.
     */
    private fun getAnimeMovie(){

        dbRef.getReference("anime_movies").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                addValueToArray(dataSnapshot)
                saveMoviesToDB()
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utility.showMessageOK(this@SearchActivity, "เกิดข้อผิดพลาด กรุณาลองใหม่อีกครั้ง"){getAnimeThai()}
                println("loadPost:onCancelled " + databaseError.toException())
            }
        })

    }

    /**
     * Copies name, image URL and web URL of each non-null raw movie into Realm, then goes on to
     * ads and filtering.
     */
    fun saveMoviesToDB(){
        for (item in tmpMovieList){
            if (item != null) {
                realmManager.insert(item.name, item.imgUrl, item.webUrl)
            }
        }
        getNativeAds()
        // Saving the version means the next search with an unchanged remote version uses the
        // cache.
        DataCenterPref(mContext).versionMovie = versionMovie.toInt()
    }

    /**
     * Requests up to five native ads; both the success and the failure callback continue to the
     * results, so a search still finishes without ads.
     */
    fun getNativeAds(){
        val nativePrefs = NativeAdPreferences()
                .setAdsNumber(5)
                .setPrimaryImageSize(5)


        startAppNativeAd.loadAd(nativePrefs, object : AdEventListener {
            override fun onReceiveAd(ad: Ad?) {
                nativeAdsList = startAppNativeAd.nativeAds
                manageValueAndSetToUI()
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                manageValueAndSetToUI()
            }
        })
    }

    /**
     * Maps each child of the snapshot to MovieRaw and appends it; children that do not map are
     * skipped.
     */
    fun addValueToArray(data : DataSnapshot){
        for (item in data.children){
            val movie = item.getValue(MovieRaw::class.java)
            if (movie != null) {
                try {
                    tmpMovieList.add(movie)
                }catch (e : NullPointerException){
                    Log.e("Error", e.stackTrace.toString())
                }
            }
        }

    }

    /**
     * Filters first, so ads are placed among the matches and not among the whole catalogue.
     */
    private fun manageValueAndSetToUI(){
        filterMovies()
        try {
            // Insert each native ad after every 8th item
            for (index in 0 until nativeAdsList.size) {
                // The range is fixed when the loop starts; with 20 matches and one ad, the ad goes
                // in at 8 (size becomes 21) and again at 16, since 16 is still below 20.
                for (i in 0 until dataList.size) {
                    if (i != 0 && i % 8 == 0) {
                        if (i * (index + 1) < dataList.size - 1) {
                            dataList.add(i * (index + 1), nativeAdsList[index])
                        }
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        // Hands the adapter the filled list and redraws, then closes whichever progress dialog is
        // showing.
        moviesAdapter.dataSet = dataList
        moviesAdapter.notifyDataSetChanged()
        mProgressLoading.dismiss()
    }

    /**
     * Matching is case-insensitive substring search on the name; movies without a name are left
     * out.
     */
    private fun filterMovies(){
        dataList.clear()
        // Always reads the cache again, so the results reflect the latest reload.
        movieList = realmManager.findAll().toMutableList()
        for (item in movieList){
            try {
                val name = item.name?.toLowerCase()
                val inputSearch = etInput.text.toString().toLowerCase()
                if (name != null && name.contains(inputSearch)) {
                    dataList.add(item)
                }
            }catch (e: NullPointerException){
                Log.e("Error", e.stackTrace.toString())
            }
        }

    }

    private fun configRecyclerView() {
        val numberOfColumns = Utility.calculateNoOfColumns(this)
        val gridLayoutManager = GridLayoutManager(this, numberOfColumns)
        recyclerView.setLayoutManager(gridLayoutManager)
        // A load-more cell spans the full row; every other cell takes one column.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (moviesAdapter.isPositionLoadMore(position)) gridLayoutManager.spanCount else 1
            }
        }

        recyclerView.addItemDecoration(GridSpacingItemDecoration(0, numberOfColumns))
        recyclerView.addItemDecoration(GridDividerDecoration(this@SearchActivity))
        moviesAdapter = MoviesAdapter(dataList, this@SearchActivity)
        moviesAdapter.onClickListener = (object : MoviesAdapter.OnClickListener {

            // Only one tapped item is acted on at a time.
            override fun onClickItem(postion: Int) {
                val data = dataList[postion]
                if (!isClick) {
                    isClick = true
                    if (data is MovieModel) {
                            // The movie opens only once this callback runs, and the guard stays
                            // set until then.
                            Utility.checkAdsAvailable(mContext, true) {
                                goToMoviesDetail(data)
                                isClick = false
                            }

                    } else if (data is NativeAdDetails) {
                        // An ad tap is passed to StartApp and frees the guard right away.
                        data.sendClick(mContext)
                        isClick = false
                    }
                }

            }

            override fun onClickLoadMore() {

            }
        })

        // Turns off the footer cell, since this screen has no paging.
        moviesAdapter.mWithFooter = false
        recyclerView.adapter = moviesAdapter
    }

    /**
     * Copies the fields of the cached MovieModel into a new MovieRaw for the detail screen.
     */
    fun goToMoviesDetail(movie: MovieModel) {
        val intent = Intent(this,MoviesDetailActivity::class.java)
        val raw = MovieRaw()
        raw.name = movie.name
        raw.imgUrl = movie.imgUrl
        raw.webUrl = movie.webUrl
        // The extra is sent as a Parcelable MovieRaw.
        intent.putExtra("movie", raw)
        startActivity(intent)
    }
}
