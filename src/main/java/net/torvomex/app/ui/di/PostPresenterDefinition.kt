/*
 * Builds a PostPresenter from the PostRepository in the supplied Koin scope; call-time parameters
 * are ignored and every invoke returns a new presenter.
 */
package net.torvomex.app.ui.di

import net.torvomex.app.ui.post.PostPresenter
import net.torvomex.repository.repositories.PostRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PostPresenterDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val postRepo = scope.get<PostRepository>()
        return PostPresenter(postRepo)
    }
}
