/*
 * Registers the domain use cases with Koin as factories, so each injection creates a new instance.
 */
package net.torvomex.app.domain.di

import net.torvomex.app.domain.useCase.AuthorizationUseCase
import net.torvomex.app.domain.useCase.BillingUseCase
import net.torvomex.app.domain.useCase.ForgotPasswordUseCase
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

val useCaseModule = module {
    // Both constructor arguments are resolved by type from the container.
    factory { BillingUseCase(get(), get()) }
    factoryOf(::AuthorizationUseCase)
    factoryOf(::ForgotPasswordUseCase)
}
