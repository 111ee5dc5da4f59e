/*
 * Builds a ListPostsPresenter from the list-posts and post repositories found in the given Koin
 * scope, passing them positionally; the parameters holder is ignored.
 */
package net.torvomex.app.ui.di

import net.torvomex.app.ui.list_posts.ListPostsPresenter
import net.torvomex.repository.repositories.ListPostsRepository
import net.torvomex.repository.repositories.PostRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ListPostsPresenterDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each invoke resolves afresh and builds a new presenter.
        val listPostRepo = scope.get<ListPostsRepository>()
        val postRepo = scope.get<PostRepository>()
        return ListPostsPresenter(listPostRepo, postRepo)
    }
}
