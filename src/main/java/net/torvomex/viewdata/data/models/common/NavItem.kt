package net.torvomex.viewdata.data.models.common

import net.torvomex.viewdata.data.enums.ContentType

/**
 * One drawer entry built from a menu item. childCount is null when the item has no children list.
 */
data class NavItem(
    val id: String,
    val name: String?,
    val description: String?,
    val iconRes: Int,
    val iconUrl: String?,
    val childCount: Int?,
    val type: ContentType?,
    val children: List<NavItem>?
)
