/*
 * Converts stored menu items to view data and back, walking every nested level through childs. A
 * null childs stays null and an empty list stays empty, so the tree keeps its shape both ways.
 */
package net.torvomex.io_database.converters

import io.realm.RealmList
import net.torvomex.io_database.models.menu.MenuItem
import net.torvomex.viewdata.data.models.menu.MenuViewData

fun MenuItem.toViewData(): MenuViewData = MenuViewData(
    id = id,
    title = title,
    icon = icon,
    contentType = contentType,
    menuItemKey = menuItemKey,
    postType = postType,
    postId = postId,
    taxonomy = taxonomy,
    taxonomyId = taxonomyId,
    url = url,
    childs = childs?.map { it.toViewData() }
)

fun MenuViewData.toEntity(): MenuItem {
    val viewData = this
    return MenuItem().apply {
        id = viewData.id
        title = viewData.title
        icon = viewData.icon
        contentType = viewData.contentType
        menuItemKey = viewData.menuItemKey
        postType = viewData.postType
        postId = viewData.postId
        taxonomy = viewData.taxonomy
        taxonomyId = viewData.taxonomyId
        url = viewData.url
        // Realm link fields need a RealmList, so the children are collected into a new one.
        childs = viewData.childs?.mapTo(RealmList()) { it.toEntity() }
    }
}
