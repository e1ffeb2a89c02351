package se.belleto.calritix.loan.common.util

import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText

/** An action card of the loan screens: a title, a description and one button running [clickHandler]. */
fun createActionCard(
    @StyleRes viewStyle: Int,
    title: OakText,
    titleStyle: OakActionCardImageRight.TitleStyle,
    @StringRes description: Int,
    buttonText: String,
    buttonIconType: OakActionCardButtonIconType,
    clickHandler: () -> Unit,
): OakActionCardImageRightItem = OakActionCardImageRightItem(
    titleText = title,
    contentText = OakText(description),
    cardStyleRes = viewStyle,
    titleStyle = titleStyle,
    buttonText = OakText(buttonText),
    buttonIconType = buttonIconType,
    buttonClickListener = { clickHandler() },
)
