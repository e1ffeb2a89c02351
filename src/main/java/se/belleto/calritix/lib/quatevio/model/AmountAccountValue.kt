package se.belleto.calritix.lib.quatevio.model

import androidx.annotation.StringRes

/**
 * An answer to how much money will go into a child's account: [value] is the lower bound of the
 * bracket, as the bank takes it, and [resId] its label.
 */
open class AmountAccountValue(
    open val value: String,
    @StringRes open val resId: Int
)
