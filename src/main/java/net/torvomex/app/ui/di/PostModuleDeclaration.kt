package net.torvomex.app.ui.di

import net.torvomex.app.ui.post.PostContract
import org.koin.core.module.Module

/**
 * Each post screen gets its own presenter, built by PostPresenterDefinition.
 */
fun postModuleDeclaration(module: Module) {
    module.factory<PostContract.Presenter> { parameters ->
        PostPresenterDefinition().invoke(this, parameters) as PostContract.Presenter
    }
}
