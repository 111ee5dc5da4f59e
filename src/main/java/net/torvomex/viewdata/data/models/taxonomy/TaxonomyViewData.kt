package net.torvomex.viewdata.data.models.taxonomy

/**
 * A taxonomy term (a category, a tag group, ...): taxonomy names its kind, postType the post type
 * its posts belong to.
 */
data class TaxonomyViewData(
    val id: Int = 0,
    val name: String = "",
    val taxonomy: String = "",
    val postType: String? = null,
    val imageUrl: String? = null
)
