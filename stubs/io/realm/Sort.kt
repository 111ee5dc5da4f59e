// Stand-in for Realm's Sort: Realm is served, but its native libraries can't run here.
package io.realm

enum class Sort {
    ASCENDING,
    DESCENDING
}
