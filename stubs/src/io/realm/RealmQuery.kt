// Stand-in for Realm (its native core can't load here): a query over one class's objects in the
// in-memory store.
package io.realm

class RealmQuery<E : RealmObject> internal constructor(private val realm: Realm, private val clazz: Class<E>) {

    private val conditions = ArrayList<(Any) -> Boolean>()

    private fun where(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        val field = Realm.field(clazz, fieldName)
        conditions.add { test(field.get(it)) }
        return this
    }

    fun equalTo(fieldName: String, value: Long?) = where(fieldName) { it == value }

    fun equalTo(fieldName: String, value: String?) = where(fieldName) { it == value }

    /** value may hold ? for any one character and * for any run of characters. */
    fun like(fieldName: String, value: String, casing: Case): RealmQuery<E> {
        val pattern = value.map {
            when (it) {
                '?' -> "."
                '*' -> ".*"
                else -> Regex.escape(it.toString())
            }
        }.joinToString("")
        val regex = if (casing == Case.INSENSITIVE) Regex(pattern, RegexOption.IGNORE_CASE) else Regex(pattern)
        return where(fieldName) { it is String && regex.matches(it) }
    }

    private fun matches(): List<E> = realm.table(clazz).filter { obj -> conditions.all { it(obj) } }.map { clazz.cast(it) }

    fun findFirst(): E? = matches().firstOrNull()

    fun findAll() = RealmResults(realm, clazz, matches())

    fun max(fieldName: String): Number? {
        val field = Realm.field(clazz, fieldName)
        return matches().mapNotNull { field.get(it) as Number? }.maxByOrNull { it.toDouble() }
    }
}
