package se.belleto.calritix.core.datamodels.security

/** A security notice shown on the login screen. */
data class SecurityMessage(
    val title: String,
    val body: String,
    val primaryText: String,
    val secondaryText: String,
    /** What the message's link opens: a web address, or a deep link of the app. */
    val actionText: String? = null,
)
