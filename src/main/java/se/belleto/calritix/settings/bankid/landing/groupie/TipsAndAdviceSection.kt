/*
 * Builds the tips-and-advice part of the BankID landing list as a Groupie section of two
 * image-right action cards: extended use in turquoise, then security token in yellow. Both cards
 * are added once in init, in that order.
 */
package se.belleto.calritix.settings.bankid.landing.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.landing.LandingPageListener
import se.belleto.calritix.settings.bankid.landing.LandingPageTipsType
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText

internal class TipsAndAdviceSection(val listener: LandingPageListener) : Section() {
    init {
        // The button and the card each get their own TipsItemClickListener with this section and
        // TIPS_EXTENDED_USE_BANKID, so tapping either leads to the same handling.
        add(
            OakActionCardImageRightItem(
                titleText = OakText(R.string.bankid_landing_page_tips_and_advice_extended_use_title),
                contentText = OakText(R.string.bankid_landing_page_tips_and_advice_extended_use_content),
                cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                buttonText = OakText(R.string.bankid_landing_page_tips_and_advice_extended_use_button),
                buttonClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_EXTENDED_USE_BANKID),
                cardClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_EXTENDED_USE_BANKID),
            )
        )

        // Wired the same way as the first card, with TIPS_SECURITY_TOKEN for both button and
        // whole-card taps.
        add(
            OakActionCardImageRightItem(
                titleText = OakText(R.string.bankid_landing_page_tips_and_advice_security_token_title),
                contentText = OakText(R.string.bankid_landing_page_tips_and_advice_security_token_content),
                cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                buttonText = OakText(R.string.bankid_landing_page_tips_and_advice_security_token_button),
                buttonClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_SECURITY_TOKEN),
                cardClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_SECURITY_TOKEN),
            )
        )
    }
}
