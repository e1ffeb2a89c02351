package se.belleto.calritix.feature.subscriptionmanager.common

/** What a web view page tells its screen; each does nothing unless the screen says otherwise. */
open class SimpleWebViewListener {
    /** A link in the page was tapped. */
    open fun onUrlClicked(url: String) {}
}
