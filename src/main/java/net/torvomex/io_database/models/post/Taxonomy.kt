package net.torvomex.io_database.models.post

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A taxonomy term. Keyed by its id, so every post that names a term links to the same row.
 */
open class Taxonomy : RealmObject() {
    @PrimaryKey
    open var id: Int = 0
    open var name: String = ""
    open var taxonomy: String = ""
    open var postType: String? = null
    open var imageUrl: String? = null
}
