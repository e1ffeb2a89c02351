/*
 * Builds the card transfer limits landing list in a RecyclerView through a Groupie GroupAdapter,
 * and records a screen view on first creation. The list is fixed when the view is created. It
 * holds an action card that opens the cards screen, spacing, a header, copy text, a divider and an
 * own-card row, plus a child's-card row when the "AdministrationGuardian" TDE link is enabled. The
 * rows navigate through generated directions with navigateSafely. The card and its button both
 * call openCards, which starts the cards activity only while the fragment has a context.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import se.belleto.calritix.core.ui.extensions.navigateSafely
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.createCardsIntent
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import tracking.AdobeTrackingHelper

/**
 * Lists the card transfer limit options for the own card and, when enabled, a child's card.
 */
class TransferLimitsLandingCardsFragment : Fragment(R.layout.fragment_transfer_limits_landing_cards) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's root is the RecyclerView itself, so this cast throws if the layout's root
        // changes type.
        val recyclerView = view as RecyclerView
        recyclerView.applyWindowInsets()
        val adapter = GroupAdapter<GroupieViewHolder>()
        // The list is built once per view creation, and the order of the add calls is the order
        // shown on screen.
        adapter.update(
            buildList<Group> {
                add(
                    OakActionCardImageRightItem(
                        titleTextConfig = OakTextConfig(OakText(R.string.transfer_limits_landing_cards_fragment_action_card_title)),
                        contentTextConfig = OakTextConfig(OakText(R.string.transfer_limits_landing_cards_fragment_action_card_text)),
                        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        buttonConfig = OakActionCardImageRightItem.ButtonConfig(
                            text = OakText(R.string.transfer_limits_landing_cards_fragment_action_card_button_text),
                            clickListener = CardClickListener { openCards() }
                        ),
                        cardClickListener = CardClickListener { openCards() }
                    )
                )
                add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                add(
                    OakHeaderItem(
                        title = OakText(R.string.transfer_limits_landing_cards_fragment_heading)
                    )
                )
                add(OakSpaceItem(spacingSize = OakSpacingSize.DEFAULT))
                add(OakCopyTextItem(OakText(R.string.transfer_limits_landing_cards_fragment_copy)))
                add(OakFullBleedDividerItem())
                ListItemAdder.add(
                    this,
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(R.string.transfer_limits_landing_cards_fragment_own_card_item_text),
                            null
                        ),
                        onItemClick = ListItemClickListener {
                            // Opens the own-card limits screen through the generated navigation
                            // direction.
                            navigateSafely(TransferLimitsLandingCardsFragmentDirections.toTransferLimitsLandingCardsYourOwnCard())
                        }
                    )
                )
                // Checked only while the list is built. If the flag changes later, the
                // child's-card row appears or disappears only after the view is recreated.
                if (TdeLinkProvider.isEnabled("AdministrationGuardian")) {
                    ListItemAdder.add(
                        this,
                        OakListItem(
                            firstLineConfig = TextConfig(
                                OakText(R.string.transfer_limits_landing_cards_fragment_childs_card_item_text),
                                null
                            ),
                            onItemClick = ListItemClickListener {
                                navigateSafely(TransferLimitsLandingCardsFragmentDirections.toChildLimitsFlow())
                            }
                        )
                    )
                }
            }
        )
        recyclerView.adapter = adapter
        // savedInstanceState is null only on a fresh creation, so restoring after a configuration
        // change does not log the screen again.
        if (savedInstanceState == null) {
            // The flag picks one of the two analytics pipelines, never both. The V2 path omits the
            // "customer-profile/" prefix used by V1.
            if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                AdobeTrackingHelper.trackScreen("security/security_manage_card", AdobeTracker)
            } else {
                Analytics.trackScreen("customer-profile/security/security_manage_card")
            }
        }
    }

    /**
     * context is null once the fragment is detached, so a late click does nothing instead of
     * crashing.
     */
    fun openCards() {
        context?.let {
            startActivity(createCardsIntent(it))
        }
    }
}
