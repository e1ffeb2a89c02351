package se.belleto.calritix.lib.signing.ui

import se.belleto.calritix.lib.signing.model.SecurityControlStatus

/** A security question of the security control screen, with what picking it says. */
data class SecurityControl(
    val securityQuestion: String,
    val userResponse: String,
    val status: SecurityControlStatus
)
