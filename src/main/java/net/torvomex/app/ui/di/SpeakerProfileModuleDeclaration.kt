package net.torvomex.app.ui.di

import org.koin.core.module.Module

/**
 * The speaker profile screen has no presenter or repository yet: nothing to register.
 */
fun speakerProfileModuleDeclaration(module: Module) {}
