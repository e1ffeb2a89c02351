package se.belleto.calritix.settings.bankid.landing.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.landing.LandingPageListener
import se.belleto.calritix.settings.bankid.landing.LandingPageTipsType
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The two cards appear in the order added: extended use first, then security token.
 */
internal class TipsAndAdviceSection(private val listener: LandingPageListener) : Section() {
    init {
        add(
            OakActionCardImageRightItem(
                title = OakText(R.string.bankid_landing_page_tips_and_advice_extended_use_title),
                secondaryText = OakText(R.string.bankid_landing_page_tips_and_advice_extended_use_content),
                style = R.style.OakActionCardImageRight_Turquoise,
                action = OakText(R.string.bankid_landing_page_tips_and_advice_extended_use_button),
                onActionClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_EXTENDED_USE_BANKID),
                onItemClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_EXTENDED_USE_BANKID),
            )
        )

        add(
            OakActionCardImageRightItem(
                title = OakText(R.string.bankid_landing_page_tips_and_advice_security_token_title),
                secondaryText = OakText(R.string.bankid_landing_page_tips_and_advice_security_token_content),
                style = R.style.OakActionCardImageRight_Yellow,
                action = OakText(R.string.bankid_landing_page_tips_and_advice_security_token_button),
                onActionClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_SECURITY_TOKEN),
                onItemClickListener = TipsItemClickListener(this@TipsAndAdviceSection, LandingPageTipsType.TIPS_SECURITY_TOKEN),
            )
        )
    }
}
