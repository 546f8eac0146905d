/*
 * Wraps one Realm file, movies.realm, that holds MovieModel rows. It finds rows by id, name
 * pattern, type or all, and it inserts, updates and deletes them. The realm opens lazily on first
 * use, so the thread of that first call owns the instance. Each write opens and commits its own
 * transaction.
 */
package com.dalreria.dooanime.Grobal

import com.dalreria.dooanime.Model.MovieModel

import io.realm.Case
import io.realm.Realm
import io.realm.RealmConfiguration

class RealmManager {

    val realm : Realm  by lazy {
        val config = RealmConfiguration
                .Builder ()
                .name("movies.realm")
                .schemaVersion(1)
                .build()
        Realm.getInstance(config);
    }

    fun find(id: Long): MovieModel? {
        return realm.where(MovieModel::class.java).equalTo("id", id).findFirst()
    }


    /**
     * like matches case-insensitively and treats * and ? in name as Realm wildcards.
     */
    fun find(name: String): List<MovieModel> {

        return realm.where(MovieModel::class.java).like("name", name, Case.INSENSITIVE).findAll()

    }
    /**
     * The returned results are live Realm results typed as List.
     */
    fun findByType(type: String): List<MovieModel> {

        return realm.where(MovieModel::class.java).equalTo("type",type).findAll()

    }

    fun findAll(): List<MovieModel> {

        return realm.where(MovieModel::class.java).findAll()

    }

    fun insert( name: String?,imgUrl: String?,webUrl: String?) {
        realm.beginTransaction()
        // The new id is the current maximum plus one. With no rows it is 1; with a maximum of 5 it
        // is 6.
        val id = if (realm.where(MovieModel::class.java).max("id") == null)
            1L
        else
            (realm.where(MovieModel::class.java).max("id") as Long) + 1
        // The id is passed as the primary key value when the object is created.
        val movie = realm.createObject(MovieModel::class.java, id)
        movie.name        = name
        movie.imgUrl      = imgUrl
        movie.webUrl      = webUrl

        realm.commitTransaction()
    }

    fun update( id: Long,name: String ,imgUrl: String,state: String, webUrl: String) {
        realm.beginTransaction()
        // An unknown id leaves movie null; the transaction then commits with no change, and state
        // is never stored.
        val movie = find(id)
        movie?.name        = name
        movie?.imgUrl      = imgUrl
        movie?.webUrl      = webUrl

        realm.commitTransaction()
    }


    /**
     * Removes the rows whose id equals the argument; if none match, the commit changes nothing.
     */
    fun deleteByName(id: Long) {
        realm.beginTransaction()
        realm.where(MovieModel::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
        realm.commitTransaction()
    }

    fun deleteAll() {
        realm.beginTransaction()
        realm.where(MovieModel::class.java).findAll().deleteAllFromRealm()
        realm.commitTransaction()
    }

}
