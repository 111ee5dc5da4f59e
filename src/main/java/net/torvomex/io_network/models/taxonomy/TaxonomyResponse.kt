/*
 * Gson models of the taxonomy list. taxonomies is null when the key is missing.
 */
package net.torvomex.io_network.models.taxonomy

import com.google.gson.annotations.SerializedName

data class TaxonomyResponse(
    @SerializedName("taxonomies") val taxonomies: List<TaxonomyItemResponse>? = null
)

/**
 * Only id is required. The "image" key fills imageUrl.
 */
data class TaxonomyItemResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String? = null,
    @SerializedName("taxonomy") val taxonomy: String? = null,
    @SerializedName("post_type") val postType: String? = null,
    @SerializedName("image") val imageUrl: String? = null
)
