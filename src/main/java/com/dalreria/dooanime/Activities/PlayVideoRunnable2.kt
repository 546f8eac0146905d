/*
 * Shows the same fixed error message on the given activity; its OK action does nothing, so the
 * activity is not finished.
 */
package com.dalreria.dooanime.Activities

import com.dalreria.dooanime.Helper.Utility

class PlayVideoRunnable2(private val activity: MoviesDetailActivity) : Runnable {
    override fun run() {
        Utility.showMessageOK(activity, "เกิดข้อผิดพลาด กรุณาลองใหม่ภายหลัง"){}
    }
}
