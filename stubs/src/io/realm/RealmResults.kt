// Stand-in for Realm (its native core can't load here): the objects a query found.
package io.realm

class RealmResults<E : RealmObject> internal constructor(
        private val realm: Realm,
        private val clazz: Class<E>,
        private val items: List<E>
) : AbstractList<E>() {

    override val size: Int
        get() = items.size

    override fun get(index: Int) = items[index]

    /** Deletes these objects from the store; true when there were any. */
    fun deleteAllFromRealm(): Boolean {
        realm.checkInTransaction()
        realm.table(clazz).removeAll { obj -> items.any { it === obj } }
        return items.isNotEmpty()
    }
}
