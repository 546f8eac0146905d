// Stand-in for Realm (its native core can't load here): the base class of stored models.
package io.realm

open class RealmObject
