package net.torvomex.app.domain.useCase

import net.torvomex.repository.repositories.ForgotPasswordRepository

/**
 * No screen uses password reset yet, so this holds only its repository.
 */
class ForgotPasswordUseCase(private val repository: ForgotPasswordRepository)
