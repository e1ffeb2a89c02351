package se.belleto.calritix.ui.alert

/** How grave an alert is: a [WARNING] the user may pass, an [ERROR] that stopped what they did. */
enum class OakAlertType {
    WARNING,
    ERROR,
}
