package se.belleto.calritix.feature.paymenttransfer.accessibility

/**
 * What a screen reader reads as written: a giro number (bankgiro "5050-1055", plusgiro "90 01 22-3"). An account's
 * clearing and account number ("8105-9, 123 456 789-0") does not match and is read with its prefix.
 */
object AccountAccessibilityPattern {
    val accountNumberRegex = Regex("[\\d ]+-\\d+")
}
