/*
 * Assembles the BankID landing page list once, in the constructor, from fixed groups: a leading
 * space, the top cards, a middle part chosen by app type and feature flag, and the feedback
 * section last. Because the choice is made in init, later changes to the flag or app type show up
 * only when a new adapter is built.
 */
package se.belleto.calritix.settings.bankid.landing.groupie

import android.view.View
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.settings.bankid.common.isYouthApp
import se.belleto.calritix.settings.bankid.common.view.createVirtualAssistantItem
import se.belleto.calritix.settings.bankid.landing.LandingPageActions
import se.belleto.calritix.settings.bankid.landing.LandingPageNavigator
import se.belleto.calritix.settings.bankid.model.BankIdVirtualAssistantType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class LandingPageAdapter(
    actions: LandingPageActions,
    onFeedbackClick: (View) -> Unit,
    private val onVirtualAssistantClick: () -> Unit,
    navigator: LandingPageNavigator
) : GroupAdapter<ViewHolder>() {

    /**
     * These sections are declared above init so Kotlin initialises them first; if they were moved
     * below it, init would read them before they are set.
     */
    private val topCardsSection = TopCardsSection(actions)
    private val overviewAndBlockSection = OverviewAndBlockSection(actions)
    private val feedbackSection = FeedbackSection(onFeedbackClick)

    init {
        add(OakSpaceItem(OakSpacingSize.DEFAULT))
        add(topCardsSection)
        // Non-youth apps get the overview and block section, a spacer, and a headed virtual
        // assistant entry.
        if (isYouthApp().not()) {
            addAll(
                mutableListOf<Group>().apply {
                    add(overviewAndBlockSection)
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    add(OakHeaderItem(OakText(R.string.bankid_more_information)))
                    add(createVirtualAssistantItem(BankIdVirtualAssistantType.GENERIC, onVirtualAssistantClick))
                }.toList()
            )
        } else if (featureFlags.isEnabled("DSEC_New_ManageBankIdPage_Youth_Apps")) {
            // Youth apps get this external link only while the flag is on; with it off, nothing
            // sits between the top cards and the feedback section.
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.bankid_youth_landing_page_more_info_link_text),
                    onClick = navigator
                )
            )
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
        add(feedbackSection)
    }
}
