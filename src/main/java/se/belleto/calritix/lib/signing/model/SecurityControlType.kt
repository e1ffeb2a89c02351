package se.belleto.calritix.lib.signing.model

/**
 * Which security control, if any, precedes the signing.
 */
enum class SecurityControlType {
    NONE,
    SECURITY_CONTROL,
    STEP_UP,
    DOUBLE_SIGNING
}
