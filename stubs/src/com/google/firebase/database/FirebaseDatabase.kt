// Stand-in for the Firebase Realtime Database client (not served by any registry reached here):
// the database is the JSON file named by the system property "firebase.database", read anew on
// each read. Called members only.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    fun getReference(path: String) = DatabaseReference(path)

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}
