/*
 * Shows the approval step of an initial public offering order and places the order once the user
 * has confirmed reading the offering information. On view creation it binds the layout, inflates a
 * footer with the preliminary total and an approve button, and puts a ticker section and a
 * verify-and-approve section into one adapter. The view model, shared across the offering
 * navigation graph, supplies the validation result and the user input. The rows are built from
 * those two sources, and they are rebuilt when an approve attempt is rejected. Approving either
 * flags the unread information or asks the view model to create or update the order, and a
 * finished-order event then opens the confirmation screen.
 */
package se.belleto.calritix.feature.initialpublicoffering.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.navigation.InitialPublicOfferingIntentExtras
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IPOEventState
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoOfferingLinkItems
import se.belleto.calritix.feature.initialpublicoffering.databinding.FooterSummarySectionAndPrimaryButtonBinding
import se.belleto.calritix.feature.initialpublicoffering.databinding.FragmentIpoWithFooterBinding
import se.belleto.calritix.feature.initialpublicoffering.section.VerifyAndApproveSection
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ApprovalViewData
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.InitialPublicOfferingViewModel
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.IpoInformationListItem
import se.belleto.calritix.savingsinvestments.extensions.toTickerData
import se.belleto.calritix.savingsinvestments.groupie.IpoTickerSection
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TagConfig
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

class ApprovalFragment : Fragment(R.layout.fragment_ipo_with_footer), ManagedFragment {

    private val argsLazy = navArgs<ApprovalFragmentArgs>()

    /**
     * Scoped to the offering navigation graph, so every screen in that graph gets this same
     * instance, with its validation and user input.
     */
    private val viewModel by navGraphViewModels<InitialPublicOfferingViewModel>(
        R.id.nav_graph_initial_public_offering
    ) { defaultViewModelProviderFactory }

    /** The offering of the validated order. */
    private val offeringLazy = lazy {
        viewModel.validation.value!!.offering
    }

    /** The bank's validation of the order, from the sign-up; the approval screen is filled from it. */
    private val validationLazy = lazy {
        // Evaluated once on first access and cached afterwards. The !! throws if no validation is
        // set at that moment, and the first access happens in populateApprovalData during
        // onViewCreated.
        viewModel.validation.value!!
    }

    /**
     * Held as fields so that populateApprovalData can rebind and update them on later calls
     * without building a new adapter.
     */
    private val ipoTickerSection: IpoTickerSection = IpoTickerSection()

    /**
     * The section is given onInformationLinkClicked as its callback, and the information row later
     * passes the section's onInformationClick as its click handler.
     */
    private val verifyAndApproveSection: VerifyAndApproveSection =
        VerifyAndApproveSection(::onInformationLinkClicked)

    /**
     * Non-null only between onViewCreated and onDestroyView, so the view tree is not held after
     * the view is gone.
     */
    private var binding: FragmentIpoWithFooterBinding? = null

    /**
     * Called through ManagedFragment, and it does nothing while the view is unbound because
     * binding is null then.
     */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentIpoWithFooterBinding.bind(view).apply {
            toolbar.setupToolbar(OakText(R.string.ipo_toolbar_tile), ::onToolBarOptionsClicked)

            // The layout is inflated with attachToRoot set to true, so the returned view is
            // footerContent itself and the inner content has to be looked up by id.
            val footerView = LayoutInflater.from(context).inflate(
                R.layout.footer_summary_section_and_sign_button, footerContent,
                true
            )

            val footerContentBinding = FooterSummarySectionAndPrimaryButtonBinding.bind(
                footerView.findViewById(R.id.content)
            ).apply {
                footerButton.apply {
                    setText(R.string.generic_approve)
                    setButtonClickAction { onApproveClicked() }
                }
                footerSummary.apply {
                    labelText = OakText(R.string.ipo_preliminary_total_value)
                    // The total is formatted once, when the view is created, and
                    // populateApprovalData does not refresh it.
                    valueText = OakText(viewModel.formatTotalAmount())
                }
            }
            stickyFooter.visibility = View.VISIBLE

            val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
                add(ipoTickerSection)
                add(verifyAndApproveSection)
            }
            setupManagedFragment(viewLifecycleOwner, groupAdapter, viewModel, parentFragmentManager)
            recyclerView.adapter = groupAdapter
        }

        // Assigned only after the apply block has finished, so setLoadingVisible sees either null
        // or a fully set-up binding.
        this.binding = binding

        observe()
    }

    private fun observe() {
        // The rows are filled synchronously before events are observed, so the list has content
        // even before any event arrives.
        populateApprovalData()
        viewModel.events.observe(
            viewLifecycleOwner,
            ::onValueReceived
        )
    }

    /**
     * Builds an ApprovalViewData from the cached validation and the current user input, then
     * replaces the verify-and-approve rows with it. It runs on view creation and again after a
     * rejected approve, so the read tag and the error message follow the latest user input.
     */
    private fun populateApprovalData() {
        val validation = validationLazy.value
        val userInput = viewModel.userInput

        val viewData = validation.offering
            .toTickerData()
            .let {
                // The quantity is put into the short item-count string, for example a quantity of
                // 10 becomes that string with 10 filled in.
                val orderAmount = ResourcesUtil.getString(
                    R.string.generic_number_of_items_short,
                    validation.order.quantity
                )
                val informationOrderAmount = IpoInformationListItem(
                    label = R.string.sni_generic_label_quantity,
                    text = orderAmount
                )
                val offeringRingfencingDate = validation.offering.dates.ringFencingDate
                val informationRingfencingDate = IpoInformationListItem(
                    label = R.string.ipo_offering_ringfencing_date,
                    text = offeringRingfencingDate
                )
                val accountName = validation.account.name
                val accountInformation = IpoInformationListItem(
                    label = R.string.generic_account,
                    text = accountName
                )

                val conditions = validation.orderConditions
                val links = IpoOfferingLinkItems(prospectUrl = validation.offering.prospectUrl)

                // Can be null, and listOfNotNull later turns a null into an empty error list on
                // the information row.
                val customerMessageText = userInput.informationUnreadError

                // Having read the information takes priority over an earlier error, so once the
                // user has read it the read tag shows even if the unread error was raised before.
                // With neither flag set, no tag is shown.
                val customerStatus = when {
                    userInput.userHasReadTheInformation -> {
                        TagConfig(
                            OakText(R.string.ipo_tag_config_read),
                            R.color.ipo_badge_approved_fg,
                            R.color.ipo_badge_approved_bg,
                            null
                        )
                    }
                    userInput.hasHadInformationUnreadError -> {
                        TagConfig(
                            OakText(R.string.ipo_tag_config_unread),
                            R.color.ipo_badge_not_approved_fg,
                            R.color.ipo_badge_not_approved_bg,
                            null
                        )
                    }
                    else -> null
                }

                ApprovalViewData(
                    ticker = it,
                    orderAmount = informationOrderAmount,
                    ringfencingDate = informationRingfencingDate,
                    accountInformation = accountInformation,
                    conditions = conditions,
                    links = links,
                    customerMessage = customerMessageText,
                    customerStatus = customerStatus
                )
            }

        // Ipo ticker section.
        ipoTickerSection.bindTicker(viewData.ticker)

        // Verify and approve section.
        verifyAndApproveSection.update(
            buildList<Group> {
                // Rows are added in display order: the application details, then the account, then
                // the information row that the user must open.
                add(OakHeaderItem(R.string.ipo_your_application_header))
                // Your application items.
                add(VerifyAndApproveSection.createInformationItem(R.string.ipo_toolbar_tile, viewData.ticker.name))
                add(VerifyAndApproveSection.createInformationItem(R.string.sni_generic_label_quantity, viewData.orderAmount.text))
                // The ticker's first label and value are used as they come from toTickerData.
                add(VerifyAndApproveSection.createInformationItem(viewData.ticker.firstLabelTextRes, viewData.ticker.firstValueText))
                add(VerifyAndApproveSection.createInformationItem(R.string.ipo_offering_ringfencing_date, viewData.ringfencingDate.text))
                add(OakCopyTextItem(OakText(R.string.ipo_think_about_ringfencing_day)))
                // Account details items.
                add(OakHeaderItem(R.string.ipo_account_details_header))
                add(VerifyAndApproveSection.createInformationItem(R.string.generic_account, viewData.accountInformation.text))
                // Read the information items.
                add(OakHeaderItem(R.string.ipo_read_the_information))
                add(OakCopyTextItem(OakText(R.string.ipo_information_text)))
                // This is the row the approve check depends on. Its tag and error message come
                // from customerStatus and customerMessage, so they change only when
                // populateApprovalData runs again.
                add(
                    OakListItem(
                        firstLineConfig = TextConfig(
                            OakText(R.string.ipo_information_about_the_ipo),
                            null
                        ),
                        rightTagConfig = viewData.customerStatus,
                        errorMessages = listOfNotNull(viewData.customerMessage),
                        // Stable id derived from the section class and the item layout.
                        itemId = Objects.hash(
                            VerifyAndApproveSection::class.qualifiedName,
                            R.layout.oak_list_item
                        ).toLong(),
                        onItemClick = verifyAndApproveSection.onInformationClick
                    )
                )
            },
            true
        )
    }

    private fun onToolBarOptionsClicked() {
        findNavController().navigateUp()
    }

    /** The information about IPOs must be read before the order is placed; the bank then keeps it. */
    private fun onApproveClicked() {
        // The flag is read at click time. If it is not set, the view model records the error and
        // the rows are rebuilt to show the unread tag and message, and no order request is sent.
        if (!viewModel.userInput.userHasReadTheInformation) {
            viewModel.showInformationUnreadError()
            populateApprovalData()
        } else {
            // Passes the cached validation, and the outcome arrives through viewModel.events,
            // where onValueReceived handles it.
            viewModel.createOrUpdateOrder(validationLazy.value)
        }
    }

    private fun onInformationLinkClicked() {
        // Passes the paragraphs from resources and the ipoExtras from this fragment's own
        // arguments. requireArguments throws when there are no arguments, and the !! throws when
        // ipoExtras is missing.
        navigate(
            ApprovalFragmentDirections.toInformationAboutIPOsFragment(
                resources.getStringArray(R.array.ipo_information_paragraphs),
                requireArguments().getParcelable<InitialPublicOfferingIntentExtras>("ipoExtras")!!
            )
        )
    }

    /** The kept order goes on to the confirmation, with the dates of what happens next. */
    private fun onValueReceived(event: IPOEventState?) {
        // Any other event, and null, is ignored.
        if (event is IPOEventState.FinishedWithOrder) {
            val order = event.order
            val offering = order.offering
            // The confirmation text and the four step dates are taken from the returned order and
            // its offering, not from the earlier validation.
            navigate(
                ApprovalFragmentDirections.toConfirmationFragment(
                    ConfirmationViewData(
                        title = getString(R.string.ipo_confirmation_title),
                        firstLine = getString(R.string.ipo_confirmation_first_line, offering.instrument.name),
                        secondLine = getString(R.string.ipo_confirmation_second_line, order.quantity.toString(), order.account.name),
                        totalValue = order.orderAmount.formattedValue,
                        firstStepTextArg = offering.instrument.name,
                        secondStepDate = offering.dates.ringFencingDate,
                        thirdStepDate = offering.dates.allotmentDate,
                        fourthStepDate = offering.dates.settlementDate,
                        fifthStepDate = offering.dates.firstTradingDate
                    )
                )
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding reference so that the destroyed view can be collected while the
        // fragment instance lives on.
        binding = null
    }

}
