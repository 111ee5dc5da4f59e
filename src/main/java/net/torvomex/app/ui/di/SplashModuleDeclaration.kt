package net.torvomex.app.ui.di

import org.koin.core.module.Module

/**
 * The splash screen only hands over to MainActivity: it has nothing to register.
 */
fun splashModuleDeclaration(module: Module) {}
