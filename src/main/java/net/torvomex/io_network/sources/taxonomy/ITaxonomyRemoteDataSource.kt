package net.torvomex.io_network.sources.taxonomy

import io.reactivex.Single
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData

interface ITaxonomyRemoteDataSource {

    /**
     * The terms of taxonomy (e.g. "category"), asked for on the authorized path when a token
     * and a role are given.
     */
    fun getTaxonomies(taxonomy: String, authorizationToken: String?, role: String?): Single<List<TaxonomyViewData>>
}
