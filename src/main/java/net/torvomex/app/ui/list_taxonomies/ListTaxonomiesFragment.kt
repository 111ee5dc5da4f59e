/*
 * Loads the terms of the taxonomy named in the fragment's arguments from TaxonomyRepository,
 * passing the stored authorization token and role, and shows each term's name as a plain text row.
 * onViewCreated sets the adapter and click support before loadTerms subscribes, and the click
 * handler reads the adapter's current list, so a position maps to the list last assigned.
 * onDestroyView disposes the subscription and removes click support, so no later emission reaches
 * the adapter of a destroyed view.
 */
package net.torvomex.app.ui.list_taxonomies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable
import net.torvomex.app.data.AppData
import net.torvomex.app.databinding.FFavoritesBinding
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.main.MainContract
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.repository.repositories.TaxonomyRepository
import net.torvomex.viewdata.data.models.taxonomy.TaxonomyViewData
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Lists the terms of one taxonomy (KEY_TAXONOMY, titled KEY_TITLE); a tap opens the post list of
 * that term.
 */
class ListTaxonomiesFragment : BaseFragment() {

    private val taxonomyRepository: TaxonomyRepository by inject()

    private val appData: AppData by inject()

    private lateinit var binding: FFavoritesBinding

    private val adapter = TermsAdapter()

    private var disposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FFavoritesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title argument is optional; without it the activity keeps its current title.
        arguments?.getString(KEY_TITLE)?.let { activity?.title = it }
        binding.contentView.adapter = adapter
        // A term without a post type passes an empty string, and the term's numeric id is passed
        // as text.
        ItemClickSupport.addTo(binding.contentView)
            .setOnItemClickListener { _, position, _ ->
                val term = adapter.terms[position]
                (activity as? MainContract.View)?.navigateToListPosts(
                    term.postType ?: "",
                    term.taxonomy,
                    term.id.toString()
                )
            }
        loadTerms()
    }

    private fun loadTerms() {
        // Without a taxonomy argument nothing loads and no spinner shows, so the list stays empty.
        val taxonomy = arguments?.getString(MainActivity.KEY_TAXONOMY) ?: return
        showLoading()
        // The stored terms come first, then the server's.
        disposable = taxonomyRepository.getTaxonomies(
            taxonomy,
            appData.getAuthorizationToken(),
            appData.getAuthorizationRole()
        ).subscribe(
            { terms ->
                hideLoading()
                // Each emission replaces the previous list rather than appending to it.
                adapter.terms = terms
            },
            { e ->
                Timber.e(e)
                hideLoading()
                // An error ends the stream, so no terms arrive after it.
                onError(e)
            }
        )
    }

    override fun onDestroyView() {
        disposable?.dispose()
        ItemClickSupport.removeFrom(binding.contentView)
        super.onDestroyView()
    }

    class TermsAdapter : RecyclerView.Adapter<TermsAdapter.TermHolder>() {

        /**
         * Each assignment rebinds every row with no diffing; assigning an empty list clears the
         * view.
         */
        var terms: List<TaxonomyViewData> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class TermHolder(val text: TextView) : RecyclerView.ViewHolder(text)

        /**
         * Rows use the platform's one-line list item, whose root is a TextView, so the cast holds.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermHolder =
            TermHolder(
                LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            )

        override fun onBindViewHolder(holder: TermHolder, position: Int) {
            holder.text.text = terms[position].name
        }

        override fun getItemCount(): Int = terms.size
    }

    companion object {
        const val KEY_TITLE = "KEY_TITLE"
    }
}
