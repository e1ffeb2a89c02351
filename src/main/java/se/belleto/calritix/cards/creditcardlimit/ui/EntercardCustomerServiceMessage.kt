/*
 * Builds a discreet attention list item that points the user to customer service. Its title comes
 * from a resource id, while its body is assembled at call time from two resolved strings. A
 * Context is required because the body is a SpannableString made from those strings rather than a
 * plain resource reference.
 */
package se.belleto.calritix.cards.creditcardlimit.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

class EntercardCustomerServiceMessage {
    companion object {
        /**
         * The body holds the underlined phone number followed by the opening hours on a new line.
         */
        @JvmStatic
        fun createCustomerServiceMessage(
            context: Context
        ) : OakAttentionLargeItem {
            return OakAttentionLargeItem(
                OakAttention.Variant.DISCREET,
                OakTextConfig(
                    OakText(R.string.card_change_credit_limit_contact_entercard_title),
                    null
                ),
                OakTextConfig(
                    OakText(
                        SpannableString(
                            context.getString(R.string.card_change_credit_limit_contact_entercard_phone_number) +
                                "\n" +
                                context.getString(R.string.card_change_credit_limit_contact_entercard_hours)
                        ).apply {
                            // The span runs from index 0 to the phone number's length, so a
                            // 12-character number underlines characters 0 to 11 and leaves the
                            // newline and the hours plain. The number is resolved twice, so both
                            // calls must name the same resource. The last 0 passes no span flags.
                            setSpan(
                                UnderlineSpan(),
                                0,
                                context.getString(
                                    R.string.card_change_credit_limit_contact_entercard_phone_number
                                ).length,
                                0
                            )
                        }
                    ),
                    null
                )
            )
        }
    }
}
