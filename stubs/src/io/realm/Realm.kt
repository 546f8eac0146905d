// Stand-in for Realm (its native core is built for Android's libc and needs Gradle's bytecode
// transformer, so it can't load here): objects are kept in memory, one store per configuration
// name, for the life of the process. Called members only.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field

class Realm private constructor(private val tables: MutableMap<Class<*>, MutableList<RealmObject>>) {

    private var inTransaction = false

    fun <E : RealmObject> where(clazz: Class<E>) = RealmQuery(this, clazz)

    fun beginTransaction() {
        inTransaction = true
    }

    fun commitTransaction() {
        inTransaction = false
    }

    /** A new object whose primary key is primaryKeyValue; a key already taken throws. */
    fun <E : RealmObject> createObject(clazz: Class<E>, primaryKeyValue: Any?): E {
        checkInTransaction()
        val key = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
                ?: throw IllegalArgumentException("${clazz.simpleName} has no primary key")
        if (table(clazz).any { key.get(it) == primaryKeyValue }) {
            throw IllegalArgumentException("Primary key value already exists: $primaryKeyValue")
        }
        val obj = clazz.getDeclaredConstructor().newInstance()
        key.set(obj, primaryKeyValue)
        table(clazz).add(obj)
        return obj
    }

    internal fun table(clazz: Class<*>) = tables.getOrPut(clazz) { ArrayList() }

    internal fun checkInTransaction() {
        check(inTransaction) { "Changes may only be made inside a write transaction." }
    }

    companion object {
        private val stores = HashMap<String, MutableMap<Class<*>, MutableList<RealmObject>>>()
        private var initialized = false

        @JvmStatic
        fun init(context: Context) {
            initialized = true
        }

        @JvmStatic
        fun getInstance(configuration: RealmConfiguration): Realm {
            check(initialized) { "Call Realm.init(Context) before creating a RealmConfiguration" }
            return Realm(synchronized(stores) { stores.getOrPut(configuration.name) { HashMap() } })
        }

        /** The fields of clazz and its superclasses, made accessible. */
        private fun fields(clazz: Class<*>) = generateSequence<Class<*>>(clazz) { it.superclass }
                .flatMap { it.declaredFields.asSequence() }.onEach { it.isAccessible = true }

        /** The field fieldName of clazz; an unknown name throws, as Realm does. */
        internal fun field(clazz: Class<*>, fieldName: String): Field = fields(clazz).firstOrNull { it.name == fieldName }
                ?: throw IllegalArgumentException("Invalid field name: '$fieldName' in ${clazz.simpleName}")
    }
}
