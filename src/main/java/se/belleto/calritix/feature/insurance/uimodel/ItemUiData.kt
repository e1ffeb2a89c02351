package se.belleto.calritix.feature.insurance.uimodel

import java.io.Serializable
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** A row of the sign-ups' account picker: an account the premium may be drawn from, its name and number. */
data class ItemUiData(val name: String?, val accountNumber: String?) : Serializable

/** The row as a list item; a tap calls [onClick]. */
internal fun ItemUiData.toListItem(onClick: () -> Unit) = OakListItem(
    firstLineConfig = TextConfig(OakText(name)),
    secondLineConfig = TextConfig(OakText(accountNumber)),
    onItemClick = onClick
)
