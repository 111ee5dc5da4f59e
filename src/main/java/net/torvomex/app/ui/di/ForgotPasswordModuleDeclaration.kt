package net.torvomex.app.ui.di

import org.koin.core.module.Module

/**
 * No password-reset screen exists yet, so nothing is registered; ForgotPasswordUseCase itself is
 * in the use case module.
 */
@Suppress("UNUSED_PARAMETER")
fun forgotPasswordModuleDeclaration(module: Module) = Unit
