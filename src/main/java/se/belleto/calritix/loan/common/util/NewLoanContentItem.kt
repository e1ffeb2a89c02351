package se.belleto.calritix.loan.common.util

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.xwray.groupie.Item
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * A card of the new loan page: [titleText], its description, and the action [actionLabel] (with [iconType]) that
 * runs [actionClickListener]; [buttonBackgroundDrawable], where given, is the step's numbered bubble.
 */
fun newLoanContentItem(
    @StyleRes styleResource: Int,
    titleText: OakText,
    @StringRes descriptionTextResource: Int,
    actionLabel: String,
    iconType: OakActionCardButtonIconType? = null,
    @DrawableRes buttonBackgroundDrawable: Int? = null,
    actionClickListener: () -> Unit,
): Item<*> = OakActionCardImageRightItem(
    titleTextConfig = OakTextConfig(titleText),
    contentTextConfig = OakTextConfig(OakText(descriptionTextResource)),
    cardStyleRes = styleResource,
    buttonTextConfig = OakTextConfig(OakText(actionLabel)),
    buttonIconType = iconType,
    drawableRes = buttonBackgroundDrawable,
    buttonClickListener = { actionClickListener() },
)
