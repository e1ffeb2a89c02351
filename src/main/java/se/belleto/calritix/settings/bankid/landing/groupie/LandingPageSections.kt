package se.belleto.calritix.settings.bankid.landing.groupie

import android.view.View
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.settings.bankid.landing.LandingPageActions
import se.belleto.calritix.settings.bankid.landing.LandingPageTipsType
import se.belleto.calritix.settings.bankid.landing.LandingPageType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

/** The cards on top: a new BankID and extending one. */
internal class TopCardsSection(actions: LandingPageActions) : Section() {
    init {
        add(TopCardsItem(actions.landingPageData, actions::onLandingPageTypeClicked))
    }
}

/** The tips, the FAQ and the overview of the customer's BankIDs, where one is blocked. */
internal class OverviewAndBlockSection(actions: LandingPageActions) : Section() {
    init {
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(OakHeaderItem(OakText(R.string.bankid_landing_page_tips_and_advice_header)))
        add(TipsAndAdviceSection(actions))
        add(FaqSection(actions))
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(OakLinkItem(OakLink.LinkType.EXTERNAL, OakText(R.string.bankid_landing_page_overview_and_block), actions::onOverviewAndBlockClicked))
    }
}

/** The feedback question at the end of the landing. */
internal class FeedbackSection(onFeedbackClick: (View) -> Unit) : Section() {
    init {
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(
            OakActionCardImageRightItem(
                titleText = OakText(R.string.bankid_landing_page_feedback_title),
                contentText = OakText(R.string.bankid_landing_page_feedback_text),
                buttonText = OakText(R.string.bankid_landing_page_feedback_button),
                buttonClickListener = View.OnClickListener { onFeedbackClick(it) },
            )
        )
    }
}

/** A FAQ row of [section] opens the answer of [type]. */
internal class FaqItemClickListener(private val section: FaqSection, private val type: LandingPageType) : () -> Unit {
    override fun invoke() = section.listener.onLandingPageTypeClicked(type)
}

/** A tip card of [section] opens what [type] tells about. */
internal class TipsItemClickListener(private val section: TipsAndAdviceSection, private val type: LandingPageTipsType) : View.OnClickListener {
    override fun onClick(view: View?) = section.listener.onTipsClicked(type)
}
