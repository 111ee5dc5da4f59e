/*
 * Registers SearchFragment as a factory: each lookup builds a new fragment.
 */
package net.torvomex.app.ui.di

import net.torvomex.app.ui.search.SearchFragment
import org.koin.core.module.Module

fun searchModuleDeclaration(module: Module) {
    module.factory { SearchFragment() }
}
