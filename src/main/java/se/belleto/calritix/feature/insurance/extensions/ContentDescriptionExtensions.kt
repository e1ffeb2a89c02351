package se.belleto.calritix.feature.insurance.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.insurance.model.OakListItemContentDescriptionOrder
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Joins the item's texts, or the supplied replacements and ellipsis description,
 * into one comma separated content description.
 */
internal fun OakListItem.applyContentDescription(
    labelText: OakText? = null,
    secondLineText: OakText? = null,
    thirdLineText: OakText? = null,
    rightValueText: OakText? = null,
    rightSubValueText: OakText? = null,
    ellipsisText: OakText? = null,
    orderForContentDescription: OakListItemContentDescriptionOrder = OakListItemContentDescriptionOrder.SECOND_LINE_BEFORE_VALUE,
): OakListItem {
    // Throws if the application context is not set yet.
    val context = ApplicationContext.context!!

    val secondLineString = secondLineText?.resolve(context) ?: this.secondLineConfig?.text?.resolve(context)
    val rightValueString = rightValueText?.resolve(context) ?: this.rightValueConfig?.text?.resolve(context)
    val labelString = labelText?.resolve(context) ?: this.firstLineConfig.text.resolve(context)
    val thirdLineString = thirdLineText?.resolve(context) ?: this.thirdLineConfig?.text?.resolve(context)
    val rightSubValueString = rightSubValueText?.resolve(context) ?: this.rightSubValueConfig?.text?.resolve(context)
    // Only a supplied ellipsis text is read; the item's own config has no counterpart here.
    val ellipsisString = ellipsisText?.resolve(context)

    // Null parts are dropped before joining, so with label "Car", second line null and value "100
    // kr" the result is "Car, 100 kr".
    val description = mutableListOf<CharSequence?>().apply {
        add(labelString)
        // Any order other than SECOND_LINE_BEFORE_VALUE puts the right value before the second
        // line.
        if (orderForContentDescription == OakListItemContentDescriptionOrder.SECOND_LINE_BEFORE_VALUE) {
            add(secondLineString)
            add(rightValueString)
        } else {
            add(rightValueString)
            add(secondLineString)
        }
        add(thirdLineString)
        add(rightSubValueString)
        add(ellipsisString)
    }
        .filterNotNull()
        .joinToString(", ")

    return this.withContentDescription(OakText(description))
}

/**
 * Joins the picker's error message, title and texts, or the supplied replacements,
 * into one comma separated content description.
 * [thirdLineText] is not used.
 */
internal fun OakPickerItem.applyPickerContentDescription(
    labelText: OakText? = null,
    secondLineText: OakText? = null,
    thirdLineText: OakText? = null,
    rightSubValueText: OakText? = null,
): OakPickerItem {
    val context = ApplicationContext.context!!

    // The error message comes first so it is read out before the title.
    val ellipsisString = this.errorMessageConfig?.text?.resolve(context)
    val firstLineString = this.title.resolve(context)
    val labelString = labelText?.resolve(context) ?: this.subtitleConfig.text.resolve(context)
    val secondLineString = secondLineText?.resolve(context) ?: this.firstConfig?.text?.resolve(context)
    // The second, fourth and error configs cannot be replaced by arguments; the title is always
    // included.
    val thirdLineString = this.secondConfig?.text?.resolve(context)
    val rightSubValueString = rightSubValueText?.resolve(context) ?: this.thirdConfig?.text?.resolve(context)
    val fourthLineString = this.fourthConfig?.text?.resolve(context)

    val description = mutableListOf<CharSequence?>().apply {
        add(ellipsisString)
        add(firstLineString)
        add(labelString)
        add(secondLineString)
        add(thirdLineString)
        add(rightSubValueString)
        add(fourthLineString)
    }
        .filterNotNull()
        .joinToString(", ")

    return this.withContentDescription(OakText(description))
}

/**
 * Replaces all occurrences of an asterisk (*) with specified text, collapses two dots (..) into one and trims the result.
 */
internal fun String.replaceFootnoteMarker(replacementString: String): String {
    // Replacing "*" with a phrase ending in a period can leave "..", which is collapsed here;
    // "Price*." with "see note." becomes "Price see note.".
    return this.replace("*", replacementString).replace("..", ".").trim()
}

/**
 * Replaces all occurrences of an asterisk (*) with a phrase used in accessibility mode.
 */
internal fun String.withFootnoteDescription(): String {
    return this.replaceFootnoteMarker(replacementString = getResourceString(R.string.insurance_a11y_footnote))
}

/**
 * Replaces 'kr' with more verbose phrase used in accessibility mode.
 */
internal fun String.expandKrSuffix(): String {
    // The leading space makes only a separate word match, so "100 kr" is expanded but "kr" inside
    // another word is not.
    return this.replace(" ${getResourceString(R.string.generic_kr)}", " ${getResourceString(R.string.spim_content_description_kr)}")
}

/**
 * Replaces 'kr/månad' with more verbose phrase used in accessibility mode.
 */
internal fun String.expandKrPerMonth(): String {
    // Both the long and the short per-month forms map to the same spoken phrase; the long one is
    // replaced first.
    return this.replace(getResourceString(R.string.generic_kr_per_month), getResourceString(R.string.spim_content_description_kr_per_month))
        .replace(getResourceString(R.string.spim_insurance_sign_up_kr_per_month_short), getResourceString(R.string.spim_content_description_kr_per_month))
}

/**
 * Replaces 'kr/år' with more verbose phrase used in accessibility mode.
 */
internal fun String.expandKrPerYear(): String {
    return this.replace(getResourceString(R.string.generic_kr_per_year), getResourceString(R.string.spim_content_description_kr_per_year))
}

/**
 * Replaces '(pbb)' with more verbose phrase used in accessibility mode.
 */
internal fun String.expandPbb(): String {
    return this.replace("(pbb)", getResourceString(R.string.insurance_a11y_pbb))
}

/**
 * Replaces 'kvm' with more verbose phrase used in accessibility mode.
 */
internal fun String.expandSquareMetres(): String {
    return this.replace(
        getResourceString(R.string.insurance_square_metres),
        getResourceString(R.string.spim_content_description_square_metres)
    )
}

/**
 * Put a white space in between any four digit code, so it can be read properly with accessibility
 */
internal fun String.spaceFourDigitCode(): String {
    val text = this

    // Only a string of exactly four digits is split, "1234" becomes "12 34"; anything else is
    // returned unchanged.
    if (text.length == 4 && text.all(Char::isDigit)) {
        return text.substring(0, 2) + " " + text.substring(2, 4)
    }

    return text
}
