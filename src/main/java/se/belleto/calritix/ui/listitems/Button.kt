package se.belleto.calritix.ui.listitems

/** The button kinds of OakButtonItem; PRIMARY and SIGN show the same primary button. */
enum class Button {
    PRIMARY,
    SECONDARY,
    TEXT,
    SIGN,
}
