/*
 * Builds the FAQ part of the BankID landing list as a Groupie section: a spacer, a header, then
 * help links in fixed order (block, the optional order-for-child link, renew). Each link's click
 * is a FaqItemClickListener built from this section and the matching LandingPageType, so the
 * section itself, not the listener, is what the click handlers receive.
 */
package se.belleto.calritix.settings.bankid.landing.groupie

import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.settings.bankid.landing.LandingPageListener
import se.belleto.calritix.settings.bankid.landing.LandingPageType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class FaqSection(val listener: LandingPageListener) : Section() {
    init {
        add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))

        add(
            OakHeaderItem(
                title = OakText(R.string.bankid_landing_page_faq_header)
            )
        )

        add(
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.bankid_landing_page_faq_block),
                onClick = FaqItemClickListener(this@FaqSection, LandingPageType.FAQ_BLOCK)
            )
        )

        // The order-for-child link appears only if TdeLinkProvider reports an
        // "AdministrationGuardian" link when the section is constructed. It is not rechecked
        // later, so the section holds two or three links.
        if (TdeLinkProvider.hasLink("AdministrationGuardian")) {
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.HELP,
                    text = OakText(R.string.bankid_landing_page_faq_order_for_child),
                    onClick = FaqItemClickListener(this@FaqSection, LandingPageType.FAQ_ORDER_FOR_CHILD)
                )
            )
        }

        add(
            OakLinkItem(
                linkType = OakLink.LinkType.HELP,
                text = OakText(R.string.bankid_landing_page_faq_renew_existing_bankid),
                onClick = FaqItemClickListener(this@FaqSection, LandingPageType.FAQ_RENEW_EXISTING_BANKID)
            )
        )
    }

}
