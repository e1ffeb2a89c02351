package se.belleto.calritix.feature.messaging.fragment

/** What a screen of the message box does once one of its dialogs is answered yes. */
fun interface FragmentCallback {
    fun invoke()
}
