// Stand-in for Realm (its native core can't load here): names the in-memory store to open; the
// schema version has nothing to migrate in memory.
package io.realm

class RealmConfiguration private constructor(val name: String) {

    class Builder {
        private var name = "default.realm"

        fun name(name: String) = apply { this.name = name }

        fun schemaVersion(schemaVersion: Long) = this

        fun build() = RealmConfiguration(name)
    }
}
