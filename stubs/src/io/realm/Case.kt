// Stand-in for Realm (its native core can't load here): how string conditions treat case.
package io.realm

enum class Case {
    SENSITIVE,
    INSENSITIVE
}
