/*
 * Realm-stored movie record keyed by a numeric primary-key id.
 */
package com.dalreria.dooanime.Model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MovieModel(): RealmObject(){
    var name: String? = null
    var imgUrl: String? = null
    var webUrl: String? = null

    @PrimaryKey
    var id: Long = 0

    /**
     * Text fields start as empty strings rather than null.
     */
    init{
        name = ""
        imgUrl = ""
        webUrl = ""
    }
}
