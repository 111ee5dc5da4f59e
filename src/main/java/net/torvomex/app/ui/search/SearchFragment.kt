/*
 * Runs a search for each change or submit of the query in MainActivity's search view and shows the
 * returned posts in a list bound to the i_new layout, with an error panel when a query finds
 * nothing. onViewCreated attaches the query listener and opens the search view; onDestroyView
 * detaches it and closes the view, so the shared search view stops calling this fragment. Searches
 * run in the view's lifecycle scope, so they are also cancelled when the view goes away. Tapping a
 * row opens PostActivity for that post's id, marked as local.
 */
package net.torvomex.app.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.miguelcatalan.materialsearchview.MaterialSearchView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.torvomex.app.R
import net.torvomex.app.databinding.FFavoritesBinding
import net.torvomex.app.ui.BaseFragment
import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.post.activities.PostActivity
import net.torvomex.app.utils.ItemClickSupport
import net.torvomex.app.utils.ura.BindingAction
import net.torvomex.app.utils.ura.UniversalRecyclerViewAdapter
import net.torvomex.repository.repositories.SearchRepository
import net.torvomex.viewdata.data.models.post.PostViewData
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Lists the stored posts whose title or tag matches the query typed in MainActivity's searchView,
 * newest first.
 */
class SearchFragment : BaseFragment() {

    private val searchRepository: SearchRepository by inject()

    private lateinit var adapter: UniversalRecyclerViewAdapter<PostViewData, BindingAction<PostViewData>>
    private lateinit var binding: FFavoritesBinding

    /**
     * Only the latest query's answer is shown; an earlier search still running is cancelled.
     */
    private var searchJob: Job? = null

    private val onQueryTextListener = object : MaterialSearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            search(query)
            // Consumed, so the search view stays open with the query and its results.
            return true
        }

        override fun onQueryTextChange(newText: String): Boolean {
            search(newText)
            // Returning false leaves the change to the search view's own handling; each keystroke
            // still starts a new search.
            return false
        }
    }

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
        adapter = UniversalRecyclerViewAdapter(4, R.layout.i_new)
        binding.contentView.adapter = adapter

        ItemClickSupport.addTo(binding.contentView)
            .setOnItemClickListener { _, position, _ ->
                val intent = Intent(activity, PostActivity::class.java)
                // The position indexes the adapter's current data, which setData replaces on each
                // answer.
                intent.putExtra("post_id", adapter.data[position].id)
                intent.putExtra("local", true)
                startActivity(intent)
            }

        (activity as? MainActivity)?.searchView?.apply {
            setOnQueryTextListener(onQueryTextListener)
            showSearch()
        }
    }

    override fun onDestroyView() {
        ItemClickSupport.removeFrom(binding.contentView)
        (activity as? MainActivity)?.searchView?.apply {
            setOnQueryTextListener(null)
            closeSearch()
        }
        super.onDestroyView()
    }

    fun search(query: String) {
        // Cancelling first means even a blank query stops a running search, so its late answer
        // cannot overwrite the cleared list.
        searchJob?.cancel()
        // A blank query clears the list rather than matching every post.
        if (query.isBlank()) {
            setData(emptyList(), query)
            return
        }
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            // The trimmed query is searched but the untrimmed one is shown in the message; for
            // example, " cat " searches "cat".
            runCatching { searchRepository.search(query.trim()) }
                .onSuccess { setData(it, query) }
                .onFailure { Timber.e(it) }
        }
    }

    private fun setData(data: List<PostViewData>, query: String) {
        adapter.setData(data)
        // The message appears only for a non-blank query with no hits, and its retry button stays
        // hidden.
        if (data.isEmpty() && query.isNotBlank()) {
            binding.layoutError.errorTitle.setText(R.string.search_nothing_found_title)
            binding.layoutError.errorDescription.text =
                getString(R.string.search_nothing_found_description, query)
            binding.layoutError.retry.visibility = View.GONE
            binding.layoutError.errorContent.visibility = View.VISIBLE
        } else {
            binding.layoutError.errorContent.visibility = View.GONE
        }
    }
}
