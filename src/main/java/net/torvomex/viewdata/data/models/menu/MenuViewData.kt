package net.torvomex.viewdata.data.models.menu

/**
 * One menu item as the API sends it. contentType is a ContentType name; menuItemKey, when it is a
 * DefaultMenuItemType value, makes the item open that built-in screen.
 */
data class MenuViewData(
    val id: String = "",
    val title: String? = null,
    val icon: String? = null,
    val contentType: String? = null,
    val menuItemKey: String? = null,
    val postType: String? = null,
    val postId: String = "",
    val taxonomy: String? = null,
    val taxonomyId: String? = null,
    val url: String? = null,
    val childs: List<MenuViewData>? = null
)
