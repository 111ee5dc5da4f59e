package net.torvomex.viewdata.data.models.post

/**
 * One media entry of a post: its kind (as the API names it) and its address.
 */
data class PostMediaViewData(
    val type: String? = null,
    val url: String? = null
)
