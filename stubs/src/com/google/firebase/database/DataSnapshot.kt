// Stand-in for the Firebase Realtime Database client: one node of the JSON file, with its value,
// its children (ordered by key as the real client orders them) and its mapping onto a class.
package com.google.firebase.database

import org.json.JSONArray
import org.json.JSONObject

class DataSnapshot internal constructor(private val node: Any?) {

    /** The JSON value: numbers as Long or Double, objects as maps, arrays as lists, null where missing. */
    val value: Any?
        get() = plain(node)

    val children: Iterable<DataSnapshot>
        get() = when (node) {
            is JSONObject -> node.keys().asSequence().toList()
                    .sortedWith(compareBy({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it }))
                    .map { DataSnapshot(node.opt(it)) }
            is JSONArray -> (0 until node.length()).map { DataSnapshot(node.opt(it)) }
            else -> emptyList()
        }

    /** A new instance of valueType whose fields are filled from this node's keys of the same names. */
    fun <T> getValue(valueType: Class<T>): T? {
        val json = node as? JSONObject ?: return null
        val instance = valueType.getDeclaredConstructor().newInstance()
        for (key in json.keys()) {
            val field = try {
                valueType.getDeclaredField(key)
            } catch (e: NoSuchFieldException) {
                continue
            }
            val value = plain(json.opt(key))
            field.isAccessible = true
            field.set(instance, if (field.type == String::class.java) value?.toString() else value)
        }
        return instance
    }

    private fun plain(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is Int -> value.toLong()
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.opt(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.opt(it)) }
        else -> value
    }
}
