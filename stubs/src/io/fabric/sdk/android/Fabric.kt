// Stand-in for Fabric (a crash-report service, not served here): does nothing.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor() {

    class Builder(context: Context) {
        fun kits(vararg kits: Any) = this

        fun debuggable(debuggable: Boolean) = this

        fun build() = Fabric()
    }

    companion object {
        @JvmStatic
        fun with(fabric: Fabric) = fabric
    }
}
