package net.torvomex.app.ui.di

import org.koin.core.module.Module

/**
 * The custom content screen has no presenter or repository yet: nothing to register.
 */
fun customContentModuleDeclaration(module: Module) {}
