/*
 * Registers ListTaxonomiesFragment as a factory, so each lookup builds a new one.
 */
package net.torvomex.app.ui.di

import net.torvomex.app.ui.list_taxonomies.ListTaxonomiesFragment
import org.koin.core.module.Module

fun listTaxonomiesModuleDeclaration(module: Module) {
    module.factory { ListTaxonomiesFragment() }
}
