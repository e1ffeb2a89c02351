/*
 * Builds the list items and the confirm dialog for temporarily blocking a card. These are a
 * warning card whose text depends on card type and on whether the user is a youth customer, a
 * notice item for a product, an open-card button, and a yes/cancel dialog. The confirm flow needs
 * two calls in order. setConfirmDialogListener registers TempBlockConfirmListener under
 * "DIALOG_CONFIRM_TEMP_BLOCK", and showConfirmDialog then shows an AlertDialogFragment with that
 * same request key, so the answer reaches the listener. showConfirmDialog also reports the button
 * press to TempBlockAnalytics for the card type.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock

import actions.BlockNoticeClickListener
import actions.OpenCardClickHandler
import android.text.SpannableString
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.TempBlockAnalytics
import se.belleto.calritix.cards.common.model.api.Product
import se.belleto.calritix.cards.extensions.isYouth
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.cards.overview.cardfunctions.cardblock.debit.boldText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Credit cards, supplementary cards and non-youth debit cards all get the same one-string content
 * with the phone number filled in; only youth debit cards get the four-part text. The when has no
 * else branch, so a new CardType constant stops this from compiling until it is handled here.
 */
fun Fragment.createTempBlockMessageItem(
    cardType: CardType,
    isShowBoldBullets: Boolean
): OakActionCardImageRightItem {

    val titleText = OakText(R.string.temp_block_message_title)

    val contentText = when (cardType) {
        CardType.CREDIT_CARD, CardType.SUPPLEMENTARY_CARD -> {
            OakText(
                ResourcesUtil.getString(
                    R.string.temp_block_message_content, "+46 00 000 00 00"
                )
            )
        }
        CardType.DEBIT_CARD -> {
            // isYouth is checked on this Fragment and only matters for debit cards.
            if (isYouth()) {
                val cardYouthBlockInfoList = mutableListOf<String>()
                cardYouthBlockInfoList.add(getString(R.string.temp_block_debit_youth_content_first_line))
                // The bullet strings are kept in locals so the very same text can be passed to
                // boldText after joining.
                val firstBulletText = getString(R.string.temp_block_debit_youth_content_first_bullet)
                cardYouthBlockInfoList.add(firstBulletText)
                val secondBulletText = getString(R.string.temp_block_debit_youth_content_second_bullet)
                cardYouthBlockInfoList.add(secondBulletText)
                cardYouthBlockInfoList.add(getString(
                    R.string.temp_block_debit_youth_content_last_line,
                    "+46 00 000 00 00"
                ))
                // Joining with "\n\n" leaves a blank line between the four parts: first line,
                // bullet one, bullet two, last line. The variable is a CharSequence so it can be
                // swapped for a SpannableString when bold bullets are wanted; otherwise the plain
                // joined String goes to OakText.
                var description: CharSequence = cardYouthBlockInfoList.joinToString("\n\n")
                if (isShowBoldBullets) {
                    description = SpannableString(description)
                    description.boldText(firstBulletText)
                    description.boldText(secondBulletText)
                }
                OakText(description)
            } else {
                OakText(
                    ResourcesUtil.getString(
                        R.string.temp_block_message_content, "+46 00 000 00 00"
                    )
                )
            }
        }
    }

    // The listener gets the card type and this fragment, and handles taps on the whole card.
    val clickListener = BlockNoticeClickListener(5, cardType, this)

    return OakActionCardImageRightItem(
        titleText = titleText,
        contentText = contentText,
        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
        cardClickListener = clickListener
    )
}

/**
 * Unlike the temp block message, the phone number here comes from the product's supportPhoneNumber
 * rather than a fixed string.
 */
fun Fragment.createEnterCardItem(
    product: Product
): OakActionCardImageRightItem {

    val titleText = OakText(R.string.temp_block_message_entercard_title)
    val contentText = OakText(
        getString(
            R.string.temp_block_message_entercard_content,
            product.supportPhoneNumber
        )
    )
    val clickListener = BlockNoticeClickListener(4, this, product)
    return OakActionCardImageRightItem(
        titleText = titleText,
        contentText = contentText,
        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
        cardClickListener = clickListener
    )
}

/**
 * Not a Fragment extension: the caller supplies the click action, and OpenCardClickHandler wraps
 * it together with the card type.
 */
fun createOpenCardButtonItem(
    cardType: CardType,
    onClick: () -> Unit,
): OakButtonItem {
    return OakButtonItem(
        button = Button.PRIMARY,
        text = OakText(R.string.temp_block_open_card),
        onClick = OpenCardClickHandler(24, onClick, cardType)
    )
}

/**
 * Must be registered before the confirm dialog can deliver a result, and the request key must
 * match the tag passed in showConfirmDialog, or the positive answer is never received. The card is
 * blocked on a positive answer; [onPositiveCallback] hears whether it was.
 */
fun Fragment.setConfirmDialogListener(cardType: CardType, onPositiveCallback: (Boolean) -> Unit) {
    val listener = TempBlockConfirmListener(this, cardType, onPositiveCallback)

    // setFragmentResultListener registers on this fragment's parentFragmentManager, which is the
    // manager showConfirmDialog shows the dialog in, so results posted there under this key reach
    // the listener.
    setFragmentResultListener("DIALOG_CONFIRM_TEMP_BLOCK", listener)
}

fun Fragment.showConfirmDialog(cardType: CardType) {
    // The youth text is used only when both conditions hold, so a youth user with a credit card
    // gets the general text. The title is the debit title for every card type.
    val textMessage = if (isYouth() && CardType.DEBIT_CARD == cardType) {
        R.string.temp_block_confirm_dialog_text_debit_youth
    } else {
        R.string.temp_block_confirm_dialog_text
    }
    // The answer comes back through parentFragmentManager under requestKey, so
    // setConfirmDialogListener must already be registered or the answer is missed.
    AlertDialogFragment.newInstance(
            title = OakText(R.string.temp_block_confirm_dialog_title_debit),
            message = OakText(textMessage),
            positiveButtonText = OakText(R.string.generic_yes),
            negativeButtonText = OakText(R.string.generic_cancel),
            requestKey = "DIALOG_CONFIRM_TEMP_BLOCK"
    ).show(parentFragmentManager, "javaClass")

    // The press is tracked as soon as the dialog is shown, whether or not the user later confirms.
    TempBlockAnalytics.forCardType(cardType).trackTempBlockButtonClicked()
}
