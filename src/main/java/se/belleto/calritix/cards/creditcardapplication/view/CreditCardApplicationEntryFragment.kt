/*
 * Builds a credit card application entry screen in which a tab row picks a card type and a single
 * RecyclerView, made of six sections stacked in a fixed order, shows that type's details.
 * onViewCreated binds the layout, sends tab clicks to the view model and attaches the sections to
 * a new adapter. It then launches two collectors on the view lifecycle scope: one refills five
 * sections from the selected card type, the other builds the footer and warning banner from the
 * service permission. A youth banner is also shown, based on the session birth date. The binding
 * is set in onViewCreated and cleared in onDestroyView, so every view access goes through a
 * nullable reference.
 */
package se.belleto.calritix.cards.creditcardapplication.view

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.concurrent.TimeUnit
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.analytics.CreditCardApplicationAnalytics
import se.belleto.calritix.cards.creditcard.model.CreditCardServicePermission
import se.belleto.calritix.cards.creditcardapplication.view.component.CardImageView
import se.belleto.calritix.cards.creditcardapplication.view.section.CardImageSection
import se.belleto.calritix.cards.creditcardapplication.view.section.DetailsSection
import se.belleto.calritix.cards.creditcardapplication.view.section.FooterSection
import se.belleto.calritix.cards.creditcardapplication.view.section.HeaderSection
import se.belleto.calritix.cards.creditcardapplication.view.section.InterestSection
import se.belleto.calritix.cards.creditcardapplication.view.section.SubHeaderSection
import se.belleto.calritix.cards.databinding.FragmentCcaEntryPointBinding
import se.belleto.calritix.cards.extensions.setupRecyclerView
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.listitems.OakActionCardImageLeftItem

class CreditCardApplicationEntryFragment : Fragment(R.layout.fragment_cca_entry_point), ManagedFragment {
    /**
     * Null before onViewCreated and after onDestroyView, which is why every use below goes through
     * safe calls.
     */
    private var binding: FragmentCcaEntryPointBinding? = null
    private val viewModel by viewModels<CreditCardApplicationEntryViewModel>()

    /**
     * The sections are fragment fields, not view state, so a recreated view attaches the same
     * section objects to its new adapter.
     */
    private val cardImageSection = CardImageSection()
    private val headerSection = HeaderSection()
    private val subHeaderSection = SubHeaderSection()
    /**
     * The DetailsFieldHandler given here is built on this fragment, and the same handler later
     * receives the adapter's item clicks.
     */
    private val detailsSection = DetailsSection(
        ::showInsuranceAndBenefitsBottomSheet,
        DetailsFieldHandler(this)
    )
    private val interestSection = InterestSection(::openConsumerCreditPage)
    /**
     * These three callbacks are read back from the section as its listener properties when the
     * footer buttons are built in the permission collector.
     */
    private val footerSection = FooterSection(
        ::onStartCcaApplication,
        ::openLostCardUrl,
        ::openContactUrl
    )

    override fun setLoadingVisible(visible: Boolean) {
        // Does nothing when no view exists, because the binding is null then.
        binding?.loadingIndicator?.isVisible = visible
    }

    // Runs the given analytics call on the IO dispatcher within the view lifecycle.
    fun trackAnalytics(track: suspend () -> Unit) {
        // viewLifecycleOwner throws when the fragment has no view, so this may only be called
        // between onViewCreated and onDestroyView; the launched job is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            track()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentCcaEntryPointBinding.bind(view)
        // The RecyclerView is set up on the local binding before the field is assigned; later
        // steps read the field.
        viewBinding.recyclerView.setupRecyclerView()
        binding = viewBinding

        viewBinding.toolbar.setupToolbar(
            OakText(R.string.card_cca_entry_title),
            ::navigateBack
        )

        binding?.cardTypeTabs?.addListener(
            object : OakTabLayout.Listener {
                override fun onTabSelected(view: View, position: Int) {
                    trackAnalytics {
                        CreditCardApplicationAnalytics.TabClickedEvent(position)
                    }
                    // The tapped tab position is handed to the view model, which owns the selected
                    // tab.
                    viewModel.setSelectedTab(position)
                }
            }
        )

        binding?.recyclerView?.let { recyclerView ->
            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(cardImageSection)
                add(headerSection)
                add(subHeaderSection)
                add(detailsSection)
                add(interestSection)
                add(footerSection)
                // Item clicks anywhere in the adapter go to the details field handler, not only
                // clicks on the details rows.
                setOnItemClickListener(detailsSection.fieldHandler)
            }
            setupAdapter(
                viewLifecycleOwner,
                groupAdapter,
                viewModel,
                parentFragmentManager
            )
            recyclerView.adapter = groupAdapter
        }

        // Only the first four characters of the birth date are used, parsed as a year, which
        // yields the epoch milliseconds at the start of that year in the default time zone; a null
        // birth date skips the youth banner.
        val birthYear = sessionStore.session().birthDate?.substring(0, 4)?.let {
            SimpleDateFormat("yyyy", Locale.getDefault()).parse(it).time
        }

        if (birthYear != null) {
            // Age is the whole number of 365-day blocks since the start of the birth year,
            // truncated, so 7,000 elapsed days gives 19 and 9,500 days gives 26.
            val birthdayDate = (TimeUnit.MILLISECONDS.toDays(Date().time - birthYear) / 365).toInt()
            // The range 18 until 26 covers ages 18 to 25 inclusive, so the 19 above shows the
            // banner and the 26 does not.
            if (birthdayDate in (18 until 26)) {
                binding?.ccaYouthInfoMessage?.apply {
                    visibility = View.VISIBLE
                    setButtonOnClickListener {
                        // Hiding lasts only for this view; the check runs again on the next
                        // onViewCreated.
                        visibility = View.GONE
                    }
                }
            }
        }

        // This collector is launched on viewLifecycleOwner's lifecycle scope, so it ends with the view.
        // Every section it updates is a field of the fragment, so each new view gets the same
        // section objects back.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted card type rebuilds the image, header, subheader, details and interest
            // sections from that type alone.
            viewModel.observeSelectedTab { type ->
                CreditCardApplicationAnalytics.CardInfoPage.CreditCardTypeProductCodeEvent(type.productCode)

                // Each item id comes from Objects.hash of a layout id and a fixed string, so the
                // same id is produced on every rebuild.
                cardImageSection.update(
                    listOf(
                        CardImageView(
                            type.productImageUrl,
                            type.productName,
                            Objects.hash(R.layout.list_item_cca_card_image_view, "ccaCardImageId").toLong()
                        )
                    ),
                    true
                )

                // The header shows the product name, its annual fee inserted into the pricing
                // format string, and the yearly-fee label, centred.
                headerSection.update(
                    listOf(
                        OakOverviewSummaryItem(
                            OakText(type.productName),
                            OakText(
                                ResourcesUtil.getFormattedString(
                                    R.string.card_cca_entry_pricing_format,
                                    type.pricing.annualFee.formatAmount()
                                )
                            ),
                            OakText(R.string.credit_card_yearly_fee),
                            gravity = Gravity.CENTER,
                            itemId = Objects.hash(R.layout.oak_overview_summary, "ccaHeaderItemId").toLong()
                        ),
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    ),
                    true
                )

                // The product description itself serves as the format string, with the formatted
                // annual percentage rate as its argument.
                subHeaderSection.update(
                    listOf(
                        OakCopyTextItem(
                            OakText(
                                ResourcesUtil.getFormattedString(
                                    type.productDescription,
                                    ResourcesUtil.formatRate(type.pricing.annualPercentageRate)
                                )
                            ),
                            itemId = Objects.hash(R.layout.oak_copy_text_layout, "ccaSubHeaderItemId").toLong()
                        ),
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    ),
                    true
                )

                // Rows come in this order: credit limit, interest rate, one yes/no row per
                // benefit, the insurance button and the price overview button, with a spacer
                // between them.
                detailsSection.update(
                    mutableListOf<Item<*>>().apply {
                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.card_cca_entry_comparison_item1_title)),
                                ValueTextConfig(OakTextConfig(OakText(
                                    ResourcesUtil.getFormattedString(
                                        R.string.card_cca_entry_comparison_credit_limit_format,
                                        type.pricing.minimumCreditLimit.formatAmount()
                                    )
                                )))
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        add(
                            OakDenseListItem(
                                OakTextConfig(OakText(R.string.card_cca_entry_comparison_item2_title)),
                                ValueTextConfig(OakTextConfig(OakText(type.pricing.annualInterestRate)))
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))

                        // Benefit rows follow the map's iteration order, and an empty map adds no
                        // rows.
                        type.benefitValues.entries.forEachIndexed { index, (key, value) ->
                            add(
                                OakDenseListItem(
                                    OakTextConfig(OakText(key)),
                                    ValueTextConfig(OakTextConfig(OakText(if (value) R.string.generic_yes else R.string.generic_no)))
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        }

                        // The click lambda captures this emission's type, so the bottom sheet
                        // shows the card that was selected when the list was built.
                        add(
                            OakButtonItem(
                                itemId = Objects.hash(R.layout.oak_button_item_layout, "ccaInsuranceButtonId").toLong(),
                                button = Button.SECONDARY,
                                text = OakText(type.insuranceButtonType),
                                onClick = { showInsuranceAndBenefitsBottomSheet(type) }
                            )
                        )

                        add(OakSpaceItem())
                        add(
                            OakButtonItem(
                                button = Button.SECONDARY,
                                text = OakText(R.string.card_cca_entry_price_overview),
                                onClick = { openPriceOverviewUrl(type) }
                            )
                        )
                    },
                    true
                )

                interestSection.update(
                    mutableListOf<Item<*>>().apply {
                        add(
                            OakHeaderItem(
                                title = OakText(type.exampleTitle),
                                itemId = Objects.hash(R.layout.oak_header_layout, "ccaInterestExampleTitleId").toLong()
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))

                        // Putting the index into the id string keeps each example row's id
                        // distinct; three examples get ids hashed from the suffixes 0, 1 and 2.
                        type.calculationExamples.forEachIndexed { index, example ->
                            add(
                                OakCopyTextItem(
                                    OakText(example),
                                    itemId = Objects.hash(R.layout.oak_copy_text_layout, "ccaInterestExampleItem$index").toLong()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        }

                        // Both action lambdas of the card open the consumer credit page.
                        add(
                            OakActionCardImageLeftItem(
                                OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_title), null),
                                OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_description), null),
                                OakTextConfig(OakText(R.string.card_cca_entry_consumer_credit_warning_label_button_title), null),
                                OakText(R.string.atm_withdrawals_text),
                                { openConsumerCreditPage() },
                                { openConsumerCreditPage() }
                            )
                        )
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    },
                    true
                )
            }
        }

        viewModel.selectedTab.observe(viewLifecycleOwner) { }

        viewLifecycleOwner.lifecycleScope.launch {
            // A null permission leaves the footer and the warning banner unchanged.
            viewModel.observeCreditCardServicePermission { permission ->
                if (permission != null) {
                    val isAllowed = permission == CreditCardServicePermission.ALLOWED
                    // The apply button stays visible but is enabled only when the permission
                    // equals ALLOWED.
                    footerSection.update(
                        listOf(
                            OakButtonItem(
                                Button.PRIMARY,
                                OakText(R.string.card_cca_entry_btn_entercard_apply),
                                footerSection.onApplyNowClickListener,
                                enabled = isAllowed
                            ),
                            OakSpaceItem(OakSpacingSize.DOUBLE),
                            OakLinkItem(
                                OakLink.LinkType.HELP,
                                OakText(R.string.card_cca_entry_help_item_one),
                                onClick = footerSection.onLostCardClickListener
                            ),
                            OakLinkItem(
                                OakLink.LinkType.HELP,
                                OakText(R.string.card_cca_entry_help_item_two),
                                onClick = footerSection.onContactUsClickListener
                            ),
                            OakSpaceItem(OakSpacingSize.QUAD)
                        ),
                        true
                    )
                    // The warning banner is hidden when access is allowed and shown for any other
                    // non-null permission.
                    binding?.ccaWarningMessageBanner?.isGone = isAllowed
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released so that the destroyed view is not held past the view lifecycle.
        binding = null
    }
}
