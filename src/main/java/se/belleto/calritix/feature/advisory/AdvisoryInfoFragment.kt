/*
 * Shows one of four advisory info pages in a toolbar-and-list screen, picking the content from the
 * info card type passed as a navigation argument. onViewCreated binds the inflated view, sets the
 * toolbar title from that type, and fills a Groupie adapter with a single section for the chosen
 * page. It then attaches the adapter to the recycler view. Item clicks go either to navigation
 * extension functions or to two private methods that start activities through result launchers
 * registered when the fragment is constructed. The results of those activities are discarded.
 */
package se.belleto.calritix.feature.advisory

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import java.util.Collections
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.createOpenAccountIntent
import se.belleto.calritix.general.model.AccountType
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType
import se.belleto.calritix.feature.advisory.advicewheel.toAdvisoryWebinarWeb
import se.belleto.calritix.feature.advisory.advicewheel.toExpenseControl
import se.belleto.calritix.feature.advisory.advicewheel.toEngagementManager
import se.belleto.calritix.feature.advisory.advicewheel.toMonthlySavingsFundOrAccountPage
import se.belleto.calritix.feature.advisory.advicewheel.toMyPensionWeb
import se.belleto.calritix.feature.advisory.advicewheel.toPensionAdvisoryEndowmentHybrid
import se.belleto.calritix.feature.advisory.advicewheel.toPrivateEconomyWeb
import se.belleto.calritix.feature.advisory.advicewheel.toSalaryExchangeWeb
import se.belleto.calritix.feature.advisory.advicewheel.toSubscriptionManager
import se.belleto.calritix.feature.advisory.customitems.CalculatorItem
import se.belleto.calritix.feature.advisory.customitems.IllustrationItem
import se.belleto.calritix.feature.advisory.customitems.InfoCardChecklistSection
import se.belleto.calritix.feature.advisory.customitems.checklistBulletConfig
import se.belleto.calritix.feature.advisory.customitems.checklistBullets
import se.belleto.calritix.feature.advisory.customitems.InfoCardInterestsSection
import se.belleto.calritix.feature.advisory.customitems.monthlySavingItems
import se.belleto.calritix.feature.advisory.customitems.InfoCardPensionsSection
import se.belleto.calritix.feature.advisory.customitems.InfoCardSavingsSection
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * The base Fragment inflates the layout id given to its constructor, so onViewCreated only has to
 * bind to the existing view hierarchy.
 */
class AdvisoryInfoFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {
    /**
     * The navArgs delegate reads the fragment arguments lazily on first access. infoCardType is
     * then used twice, for the toolbar title and for choosing which page to build.
     */
    private val navArgs: AdvisoryInfoFragmentArgs by navArgs()

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * constructed, before it is created, which the Activity Result API requires. The empty
     * callback ignores the returned result code and data.
     */
    private val firstResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * A second, independent launcher used only by the open-account flow. Its result is ignored in
     * the same way as the first.
     */
    private val secondResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is local to this call and is not kept in a field, so nothing holds on to the
        // view after it is destroyed.
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val toolbar = binding.toolbar
        // The title comes from the page type's pageTitle. The navigation icon pops this
        // destination with navigateUp instead of finishing the activity.
        toolbar.setupToolbar(navArgs.infoCardType.pageTitle.toOakTextOrEmpty(), onNavigationClick = {
            findNavController().navigateUp()
        })

        // A fresh adapter is built on every view creation, so coming back to this fragment from
        // the back stack rebuilds the whole list.
        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        val recyclerView = binding.recyclerView
        when (navArgs.infoCardType) {
            InfoCardType.SAVING -> {
                // The savings page lays out its own items; the fragment only supplies four click
                // callbacks by position. Their order must match the section's constructor
                // parameters, or the buttons trigger the wrong destinations.
                groupAdapter.add(
                    InfoCardSavingsSection(
                        { toMonthlySavingsFundOrAccountPage() },
                        { toMonthlySavingInFunds() },
                        { toAdvisoryWebinarWeb() },
                        { onOpenNewAccountClicked() },
                    )
                )
            }
            // The pension page works the same way, with three positional callbacks for salary
            // exchange, the pension advisory hybrid and the pension web page.
            InfoCardType.PENSION -> {
                groupAdapter.add(
                    InfoCardPensionsSection(
                        { toSalaryExchangeWeb() },
                        { toPensionAdvisoryEndowmentHybrid() },
                        { toMyPensionWeb() },
                    )
                )
            }
            InfoCardType.INTEREST -> {
                // Unlike savings and pension, the interest page's items are assembled here and
                // pushed into an otherwise empty section.
                val section: Section = InfoCardInterestsSection()
                // Items are listed in display order: title, preamble, chart, calculator heading
                // and calculator, help link, divider, then the monthly saving heading. The shared
                // monthlySavingItems list is appended after them.
                val interestItems = listOf<Item<*>>(
                    OakPageTitleItem(R.string.sni_advisory_interest_header_title),
                    OakCopyTextItem(R.string.sni_advisory_interest_preamble.toOakTextOrEmpty()),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    IllustrationItem(R.drawable.ic_interest_chart),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakBodyHeaderItem(R.string.sni_advisory_interest_calculate_title),
                    CalculatorItem(Objects.hash(R.layout.advisory_interest_calculator_layout).toLong()),
                    OakLinkItem(
                        OakLink.LinkType.HELP,
                        R.string.sni_advisory_interest_calculator_link.toOakTextOrEmpty(),
                        onClick = { navigate(ActionOnlyNavDirections(R.id.toHowWeCalculatedFragment)) }
                    ),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakFullBleedDividerItem(),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    OakPageTitleItem(R.string.sni_advisory_interest_monthly_saving_title),
                ) + monthlySavingItems
                // update replaces the section's contents with the given list, and true asks the
                // diff to detect moves. Because the section is new, everything is inserted. A
                // DEFAULT space followed by a DOUBLE space together make the gap above the button.
                section.update(
                    interestItems + listOf<Item<*>>(
                        OakSpaceItem(OakSpacingSize.DEFAULT),
                        OakSpaceItem(OakSpacingSize.DOUBLE),
                        OakButtonItem(
                            Button.PRIMARY,
                            R.string.sni_advisory_pension_monthly_saving_button.toOakTextOrEmpty(),
                            { toMonthlySavingInFunds() }
                        ),
                        OakSpaceItem(OakSpacingSize.TRIPLE),
                        IllustrationItem(R.drawable.ic_risk_msg),
                        OakSpaceItem(OakSpacingSize.TRIPLE),
                    ),
                    true
                )
                // The whole interest page is added to the adapter as one group, so its items
                // scroll as one list.
                groupAdapter.add(section)
            }
            InfoCardType.CHECKLIST -> {
                // The flag is read once, when the page is built
                val onCalcFunc: () -> Unit = if (featureFlags.isEnabled("sb-2253_NewExpenseControl")) {
                    { toExpenseControl() }
                } else {
                    { toEngagementManager() }
                }
                // As with the interest page, the checklist items are built here. The two
                // navigation cards come from the section's companion factory, which takes a title
                // string, a link string and a click handler.
                val section: Section = InfoCardChecklistSection()
                // The first navigation card uses onCalcFunc, chosen above, while the second always
                // opens the subscription manager.
                section.update(
                    listOf<Item<*>>(
                        OakPageTitleItem(R.string.sni_advisory_checklist_header_title),
                        OakBodyHeaderItem(R.string.sni_advisory_checklist_preamble),
                        OakProminentBulletListItem(
                            checklistBullets,
                            checklistBulletConfig
                        ),
                        OakActionCardImageRightItem(
                            titleText = R.string.sni_advisory_checklist_action_card_title.toOakTextOrEmpty(),
                            contentText = R.string.sni_advisory_checklist_action_card_description.toOakTextOrEmpty(),
                            cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                            buttonText = R.string.sni_advisory_checklist_action_card_link_text.toOakTextOrEmpty(),
                            buttonIconType = OakActionCardButtonIconType.External,
                            buttonClickListener = { toPrivateEconomyWeb() }
                        ),
                        InfoCardChecklistSection.createNavigationCardItem(
                            R.string.sni_advisory_checklist_navigation_card_title_1,
                            R.string.sni_advisory_checklist_navigation_card_link_1,
                            onCalcFunc
                        ),
                        InfoCardChecklistSection.createNavigationCardItem(
                            R.string.sni_advisory_checklist_navigation_card_title_2,
                            R.string.sni_advisory_checklist_navigation_card_link_2,
                            { toSubscriptionManager() }
                        ),
                        OakSpaceItem(OakSpacingSize.TRIPLE),
                    ),
                    true
                )
                // After this step the adapter holds exactly one group, whichever branch ran.
                groupAdapter.add(section)
            }
        }
        // The adapter is attached only after its section has been added, so the list shows
        // complete on its first layout.
        recyclerView.adapter = groupAdapter
    }

    /** The savings page's funds button and the interest page's monthly saving button: the monthly savings in funds. */
    private fun toMonthlySavingInFunds() {
        // requireContext throws if the fragment is detached. This method is only reached from item
        // clicks, which happen while the view exists.
        firstResultLauncher.launch(MonthlySavingsNavigation.createIntent(requireContext()))
    }

    /** The savings page's open-account card: opening a savings account. */
    private fun onOpenNewAccountClicked() {
        // The account type is passed as the enum constant's ordinal, so reordering the AccountType
        // constants would change the number sent to the open-account flow.
        secondResultLauncher.launch(createOpenAccountIntent(AccountType.SAVINGS.ordinal, requireContext(), true))
    }
}
