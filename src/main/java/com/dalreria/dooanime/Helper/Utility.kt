/*
 * Shared UI helpers: grid column count from screen width, one held AlertDialog for both dialog
 * helpers, a share intent, Glide image loading, and StartApp ads gated by the counter in
 * DataCenter.instance. showMessageOK and showDialog share the alertDialog field, so a pending
 * dialog from either one blocks a new dialog in the same activity until a cancel or button clears
 * it. Both public ad paths go through the private overload, which runs the callback, shows the ad
 * and advances the counter.
 */
package com.dalreria.dooanime.Helper

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.startapp.android.publish.adsCommon.StartAppAd

object Utility {
    private var mProgressLoading: ProgressDialog? = null
    /**
     * Shared by both dialog helpers; their cancel and button handlers reset it to null so the next
     * call builds a fresh dialog.
     */
    private var alertDialog: AlertDialog? = null

    fun calculateNoOfColumns(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        // Converts pixels to dp; for example, 1080 px at density 3.0 gives 360 dp, and 360 / 180
        // gives 2 columns. Widths under 180 dp give 0.
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        return (dpWidth / 180).toInt()
    }

    fun showMessageOK(pContext: Activity, message: String, okListener: () -> Unit) {
        try {
            // Only one dialog is held at a time; while one is pending in the same activity, a new
            // call shows the old dialog and drops the new message and listener. A cancelled
            // dialog, or one of another activity, is built anew.
            if (alertDialog == null || alertDialog?.ownerActivity != pContext) {
                alertDialog = AlertDialog.Builder(pContext)
                        .setMessage(message)
                        .setOnCancelListener { alertDialog = null }
                        .setPositiveButton("OK", { dialog, which ->
                            okListener.invoke()
                            alertDialog = null
                        })
                        .create()
                alertDialog?.setOwnerActivity(pContext)
            }
            if (!alertDialog!!.isShowing) {
                alertDialog?.show()
            }
        } catch (exception: WindowManager.BadTokenException) {
            // If the window can't show the dialog, the listener still runs as though OK had been
            // pressed, so the caller's flow goes on.
            okListener.invoke()
            exception.printStackTrace()
        }

    }

    fun showDialog(pContext: Activity, message: String, okListener: () -> Unit){
        try {
            // Same reuse rule as showMessageOK: a dialog from showMessageOK held for this activity
            // is shown instead, with its own message and listener.
            if (alertDialog == null || alertDialog?.ownerActivity != pContext) {
                alertDialog = AlertDialog.Builder(pContext)
                        .setMessage(message)
                        .setOnCancelListener { alertDialog = null }
                        .setNegativeButton("ยกเลิก", { dialog, which ->
                            alertDialog = null
                        })
                        .setPositiveButton("ตกลง", { dialog, which ->
                            okListener.invoke()
                            alertDialog = null
                        })
                        .create()
                alertDialog?.setOwnerActivity(pContext)
            }
            if (!alertDialog!!.isShowing) {
                alertDialog?.show()
            }
        } catch (exception: WindowManager.BadTokenException) {
            // A failed show counts as confirmation here, unlike the Cancel button.
            okListener.invoke()
            exception.printStackTrace()
        }
    }


    fun showShare(mContext: Activity){
        val intent = Intent()
        // ACTION_SEND with text/plain goes to apps that accept shared text; startActivity is
        // called without a chooser.
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.dalreria.dooanime")
        intent.type = "text/plain"
        mContext.startActivity(intent)
    }

    fun loadImg(mContext: Context, imgUrl: String, placholder: Int, imageView: ImageView) {
        try {
            val options = RequestOptions()
            // One drawable serves both as the loading placeholder and as the error image.
            options.placeholder(placholder)
            options.error(placholder)
            Glide.with(mContext).load(imgUrl).apply(options).into(imageView)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
    // With isCheckNum, an ad is shown only on the first and every sixth call.
    fun checkAdsAvailable(mContext: Context, isCheckNum: Boolean, onAdClose: (() -> Unit)?) {
        if (isCheckNum) {
            // Example: counts 0 and 6 show an ad; counts 1 to 5 skip it but still increment, so
            // the next ad comes at 6.
            if (DataCenter.instance.numOfShowMoviesDetail == 0 || DataCenter.instance.numOfShowMoviesDetail % 6 == 0){
                checkAdsAvailable(mContext, onAdClose)
            } else {
                onAdClose?.invoke()
                DataCenter.instance.numOfShowMoviesDetail++
            }
        } else {
            // Unchecked calls also advance the shared counter, which moves the next checked ad.
            checkAdsAvailable(mContext, onAdClose)
        }
    }

    private fun checkAdsAvailable(mContext: Context, onAdClose: (() -> Unit)?) {
        // The callback runs before the ad request, not in response to any ad event.
        onAdClose?.invoke()
        StartAppAd.showAd(mContext)
        DataCenter.instance.numOfShowMoviesDetail++
    }
}
