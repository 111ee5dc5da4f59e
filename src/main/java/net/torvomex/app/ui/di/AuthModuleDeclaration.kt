package net.torvomex.app.ui.di

import net.torvomex.app.ui.authorization.AuthorizeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Registers the sign-in screen's view model into the given module.
 */
fun authModuleDeclaration(module: Module) {
    module.viewModel { AuthorizeViewModel(get(), get()) }
}
