/*
 * Covers RealmManager's insert, lookup by id and by name pattern, update and delete on the cache,
 * which AppWorld empties after each test. The manager assigns ids, not the caller.
 */
package com.dalreria.dooanime

import com.dalreria.dooanime.Grobal.RealmManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealmManagerTest {
    @get:Rule
    val world = AppWorld()

    private val realm = RealmManager()

    @Test
    fun storesFindsUpdatesAndDeletesTitles() {
        realm.insert("Hoshi Academy", "h.jpg", "http://h/")
        realm.insert("Kaze Runner", "k.jpg", "http://k/")
        assertEquals(listOf(1L, 2L), realm.findAll().map { it.id })
        assertEquals("Kaze Runner", realm.find(2L)!!.name)

        realm.update(1L, "Hoshi Academy 2", "h2.jpg", "ended", "http://h2/")
        assertEquals(listOf("Hoshi Academy 2", "h2.jpg", "http://h2/"), realm.find(1L)!!.let { listOf(it.name, it.imgUrl, it.webUrl) })

        realm.deleteByName(1L)
        assertNull(realm.find(1L))
        assertEquals(listOf("Kaze Runner"), realm.findAll().map { it.name })
        realm.deleteAll()
        assertEquals(0, realm.findAll().size)
    }

    @Test
    fun newIdsFollowTheLargestOneAndStartAtOne() {
        realm.insert("A", null, null)
        realm.insert("B", null, null)
        realm.deleteByName(1L)
        realm.insert("C", null, null)
        // With id 1 deleted, the next id is the largest left plus one (2 + 1 = 3), not the row
        // count. After deleteAll, ids start again at 1.
        assertEquals(listOf(2L, 3L), realm.findAll().map { it.id })
        realm.deleteAll()
        realm.insert("D", null, null)
        assertEquals(1L, realm.findAll().single().id)
    }

    @Test
    fun findByNameTakesWildcardsInAnyCase() {
        listOf("Hoshi Academy", "hoshi dub", "Kaze", "Ho").forEach { realm.insert(it, null, null) }
        // Name search ignores case, with * for any run of characters and ? for one. A pattern
        // without wildcards must match the whole name, so "ho" finds only "Ho".
        assertEquals(listOf("Hoshi Academy", "hoshi dub"), realm.find("HOSHI*").map { it.name })
        assertEquals(listOf("Kaze"), realm.find("k?ze").map { it.name })
        assertEquals(listOf("Ho"), realm.find("ho").map { it.name })
    }
}
