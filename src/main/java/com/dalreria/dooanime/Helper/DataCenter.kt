/*
 * Keeps one process-wide DataCenter, created lazily on first access to instance, holding a mutable
 * view counter.
 */
package com.dalreria.dooanime.Helper

class DataCenter private constructor() {
    var numOfShowMoviesDetail: Int = 0

    private object Holder {
        val instance = DataCenter()
    }

    init {
        println("This ($this) is a singleton")
    }

    companion object {
        val instance: DataCenter by lazy { Holder.instance }
    }
}
