package se.belleto.calritix.core.datamodels.error

/** An error a screen presents; a screen's own errors extend it. [Reset] clears the one shown. */
open class PresentationError {
    object Reset : PresentationError()
}
