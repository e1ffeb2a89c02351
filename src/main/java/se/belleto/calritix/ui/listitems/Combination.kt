package se.belleto.calritix.ui.listitems

/**
 * The button kinds an [OakButtonsItem] shows: the last kind named is the primary button's, the
 * first (when two are named) the secondary button's.
 */
enum class Combination(val primary: Button, val secondary: Button?) {
    PRIMARY(Button.PRIMARY, null),
    SECONDARY(Button.SECONDARY, null),
    TEXT(Button.TEXT, null),
    TEXT_PRIMARY(Button.PRIMARY, Button.TEXT),
    TEXT_SECONDARY(Button.SECONDARY, Button.TEXT),
    SECONDARY_PRIMARY(Button.PRIMARY, Button.SECONDARY)
}
