// Stand-in for the Firebase Realtime Database client: a reference walks its '/' path through the
// JSON file named by the system property "firebase.database" and answers on the main looper.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File

class DatabaseReference internal constructor(private val path: String) {

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val mainHandler = Handler(Looper.getMainLooper())
        try {
            val file = System.getProperty("firebase.database") ?: throw IllegalStateException("firebase.database is not set")
            var node: Any? = JSONObject(File(file).readText())
            for (key in path.split('/').filter { it.isNotEmpty() }) {
                node = (node as? JSONObject)?.opt(key)
            }
            val snapshot = DataSnapshot(node)
            mainHandler.post { listener.onDataChange(snapshot) }
        } catch (e: Exception) {
            mainHandler.post { listener.onCancelled(DatabaseError(e.toString())) }
        }
    }
}
