package net.torvomex.io_network.converters

import net.torvomex.io_network.models.menu.MenuItemResponse
import net.torvomex.viewdata.data.models.menu.MenuViewData

/**
 * Child items are converted at every level; an item without children keeps childs null.
 */
fun MenuItemResponse.toViewData(): MenuViewData = MenuViewData(
    id = id,
    title = title,
    icon = icon,
    contentType = contentType,
    menuItemKey = menuItemKey,
    postType = postType,
    postId = postId.orEmpty(),
    taxonomy = taxonomy,
    taxonomyId = taxonomyId,
    url = url,
    childs = childs?.map { it.toViewData() }
)
