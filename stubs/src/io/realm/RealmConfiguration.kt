// Stand-in for Realm (its native core can't load here): names the in-memory store to open.
package io.realm

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L

        fun name(name: String) = apply { this.name = name }

        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun build() = RealmConfiguration(name, schemaVersion)
    }
}
