/*
 * Stores taxonomy terms in Realm. It reads the terms of one taxonomy sorted by name A to Z, copied
 * out of Realm before it closes.
 */
package net.torvomex.io_database.sources.taxonomy

import io.reactivex.Single
import io.realm.Realm
import io.realm.Sort
import io.realm.kotlin.where
import net.torvomex.io_database.models.post.Taxonomy

class TaxonomyLocalDataSource : ITaxonomyLocalDataSource {

    override fun getTaxonomies(taxonomy: String): Single<List<Taxonomy>> {
        val realm = Realm.getDefaultInstance()
        val taxonomies: List<Taxonomy> = realm.where<Taxonomy>()
            .equalTo("taxonomy", taxonomy)
            .sort("name", Sort.ASCENDING)
            .findAll()
            .toList()
            .let { realm.copyFromRealm(it) }
        realm.close()
        return Single.just(taxonomies)
    }

    override fun saveTaxonomies(taxonomies: List<Taxonomy>) {
        val realm = Realm.getDefaultInstance()
        // The save is additive: stored terms whose ids are not in the list stay as they are.
        realm.executeTransaction { it.insertOrUpdate(taxonomies) }
        realm.close()
    }
}
