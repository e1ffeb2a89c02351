package se.belleto.calritix.savingsinvestments.ui.model

import androidx.annotation.StringRes

/** A tab of the savings screens: its title. */
interface TabType {
    @get:StringRes
    val text: Int
}
