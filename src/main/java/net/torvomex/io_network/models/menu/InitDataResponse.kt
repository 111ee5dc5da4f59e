/*
 * Gson models of the start-up answer. A menu item holds its children under childs, and the nesting
 * can go to any depth.
 */
package net.torvomex.io_network.models.menu

import com.google.gson.annotations.SerializedName

/**
 * Start-up data: the menu, and hash, the content version that the posts, taxonomies and search
 * data paths take.
 */
data class InitDataResponse(
    @SerializedName("hash") val hash: String,
    @SerializedName("menu") val menu: List<MenuItemResponse>? = null
)

/**
 * Only id is declared non-null. post_id and taxonomy_id arrive as strings. The menu converter
 * turns a missing post_id into an empty string, and the list source parses taxonomy ids to Int.
 */
data class MenuItemResponse(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("menu_item_key") val menuItemKey: String? = null,
    @SerializedName("post_type") val postType: String? = null,
    @SerializedName("post_id") val postId: String? = null,
    @SerializedName("taxonomy") val taxonomy: String? = null,
    @SerializedName("taxonomy_id") val taxonomyId: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("childs") val childs: List<MenuItemResponse>? = null
)
