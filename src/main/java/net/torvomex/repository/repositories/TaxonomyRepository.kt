/*
 * Serves a taxonomy's terms cache-first. The stored terms are emitted first, then the server's
 * terms are written to the store and read back. Both emissions therefore come from the store,
 * mapped to view data, with the work on io and delivery on the main thread.
 */
package net.torvomex.repository.repositories

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.torvomex.io_database.converters.toEntity
import net.torvomex.io_database.converters.toViewData
import net.torvomex.io_database.sources.taxonomy.ITaxonomyLocalDataSource
import net.torvomex.io_network.sources.taxonomy.ITaxonomyRemoteDataSource
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData

class TaxonomyRepository(
    private val local: ITaxonomyLocalDataSource,
    private val remote: ITaxonomyRemoteDataSource
) {

    /**
     * Emits the stored terms of the taxonomy (when there are any), then saves the server's terms
     * and emits the store's list again.
     */
    fun getTaxonomies(taxonomy: String, authorizationToken: String?, role: String?): Observable<List<TaxonomyViewData>> {
        // This only builds the Single; nothing is read until the concatenated stream is
        // subscribed.
        val stored = getLocalTaxonomies(taxonomy)
        val refreshed = remote.getTaxonomies(taxonomy, authorizationToken, role)
            .flatMap { terms ->
                local.saveTaxonomies(terms.map { it.toEntity() })
                // This emits what the store holds after the save, not the server's list as
                // received.
                getLocalTaxonomies(taxonomy)
            }
        // concat subscribes to the refresh only after the stored step completes. The filter turns
        // an empty stored list into no emission, so a first load emits once. A failed refresh
        // delivers its error after any stored list.
        return Observable.concat(stored.filter { it.isNotEmpty() }.toObservable(), refreshed.toObservable())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This shared read serves both the cached emission and the emission after the save, so both
     * are mapped the same way.
     */
    private fun getLocalTaxonomies(taxonomy: String): Single<List<TaxonomyViewData>> =
        local.getTaxonomies(taxonomy).map { terms -> terms.map { it.toViewData() } }
}
