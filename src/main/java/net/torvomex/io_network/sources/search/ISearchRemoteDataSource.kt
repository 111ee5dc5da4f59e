package net.torvomex.io_network.sources.search

import io.reactivex.Single
import net.torvomex.viewdata.data.models.post.PostViewData

interface ISearchRemoteDataSource {

    /**
     * The posts to search on the device: a signed-in user's (with token and role) or the public
     * ones.
     */
    fun getSearchData(authorizationToken: String?, role: String?): Single<List<PostViewData>>
}
