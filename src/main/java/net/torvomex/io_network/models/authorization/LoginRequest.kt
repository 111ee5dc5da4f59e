package net.torvomex.io_network.models.authorization

/**
 * Credentials for the password grant of the token endpoint.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
