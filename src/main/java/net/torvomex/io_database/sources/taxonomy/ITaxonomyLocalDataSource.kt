package net.torvomex.io_database.sources.taxonomy

import io.reactivex.Single
import net.torvomex.io_database.models.post.Taxonomy

interface ITaxonomyLocalDataSource {
    /**
     * The stored terms of one taxonomy (e.g. "category"), by name.
     */
    fun getTaxonomies(taxonomy: String): Single<List<Taxonomy>>
    /**
     * Replaces stored terms that have the same ids.
     */
    fun saveTaxonomies(taxonomies: List<Taxonomy>)
}
