/*
 * One Realm menu item. childs holds more items of this same class, so a whole menu tree is stored
 * through links, and every item can be found by its id.
 */
package net.torvomex.io_database.models.menu

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * One menu item at any depth, keyed by its id.
 */
open class MenuItem : RealmObject() {
    @PrimaryKey
    open var id: String = ""
    open var title: String? = null
    open var icon: String? = null
    open var contentType: String? = null
    open var menuItemKey: String? = null
    open var postType: String? = null
    /**
     * Unlike the nullable fields, postId defaults to an empty string.
     */
    open var postId: String = ""
    open var taxonomy: String? = null
    open var taxonomyId: String? = null
    open var url: String? = null
    /**
     * Null means no children; both converters keep it distinct from an empty list.
     */
    open var childs: RealmList<MenuItem>? = null
}
