/*
 * Builds the mortgage flow's fifth step as one scrolling list of car expenses, credits from the
 * credits response, manually added loans, and cancel and continue buttons. A single
 * ScrollViewAdapter holds eight Groupie Sections in display order, with fixed headers and spacers
 * between them. On resume, after an invalid-application check, every section is refilled from the
 * view model if a credits response exists; otherwise only a credits fetch is started. When a
 * response for the credits or other-loans exchange arrives, handleResponse calls onResume again,
 * so the redraw reuses the same path. Row and button taps go to view model actions, and a bottom
 * sheet explains the two-car limit.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step5

import android.os.Bundle
import android.widget.LinearLayout
import android.view.View
import androidx.core.widget.NestedScrollView
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.loan.common.util.CarDetailsCollectionUtil
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreBottomSheet
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgage.model.BorrowerType
import se.belleto.calritix.loan.mortgagemore.model.CarOwnershipType
import se.belleto.calritix.loan.mortgagemore.model.Loan
import se.belleto.calritix.loan.mortgagemore.model.MortgageMoreApplication
import se.belleto.calritix.loan.mortgagemore.service.response.MortgageMoreCreditsResponse
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Sections and the adapter are created once per fragment instance. Only their contents change, and
 * only in the last branch of onResume.
 */
class MortgageMoreOtherLoansAndCreditsFragment : MortgageMoreFragment() {
    /**
     * Assigned in setupRecyclerView and read by onFocusItemMissing, so it must be set before the
     * focus handler calls back.
     */
    private lateinit var scrollView: NestedScrollView

    /**
     * The lambda runs onFocusItemMissing when the handler cannot find the item it was meant to
     * focus.
     */
    private val initialFocusHandler: InitialAccessibilityFocusHandler =
        InitialAccessibilityFocusHandler(this) { onFocusItemMissing() }

    /**
     * The sections start empty and stay empty until onResume reaches its drawing branch. Their
     * order in the adapter below fixes their order on screen.
     */
    private val pageTitleSection: Section = Section()
    private val carDetailsSection: Section = Section()
    private val addCarDetailsSection: Section = Section()
    private val creditsSection: Section = Section()
    private val manuallyAddedLoansSection: Section = Section()
    private val manuallyAddDescriptionSection: Section = Section()
    private val manuallyAddButtonSection: Section = Section()
    private val buttonsSection: Section = Section()
    /**
     * The two headers and the double spacer added here are never replaced, so they show even when
     * the sections around them are empty. For example, with no cars and no credits the screen
     * still shows both headers, the add-car row, the manual-add text and button, and the buttons.
     */
    private val scrollViewAdapter: ScrollViewAdapter = ScrollViewAdapter().apply {
        add(pageTitleSection)
        add(OakHeaderItem(OakText(R.string.loan_collect_car_details_car_expenses)))
        add(carDetailsSection)
        add(addCarDetailsSection)
        add(OakSpaceItem(OakSpacingSize.DOUBLE))
        add(OakHeaderItem(OakText(R.string.mortgage_more_other_credits_header)))
        add(creditsSection)
        add(manuallyAddedLoansSection)
        add(manuallyAddDescriptionSection)
        add(manuallyAddButtonSection)
        add(buttonsSection)
    }

    /**
     * Reassigned on each rebuild of addCarDetailsSection that takes the fewer-than-two-cars
     * branch. Being lateinit, it throws if read before that branch has run.
     */
    private lateinit var addCarDetailsButton: OakListItem
    /**
     * Each car row is appended here, then fetched with last() to place it in the section.
     */
    private val carDetailItems = arrayListOf<OakListItem>()

    private lateinit var addManuallyButton: OakListItem
    /**
     * Filled the same way as carDetailItems, one entry per manually added loan row.
     */
    private val loanItems = arrayListOf<OakListItem>()

    /**
     * Looks up scroll_view and linear_layout in the layout from getLayoutId, so both ids must
     * exist there. Attaching fills linear_layout from the adapter's groups.
     */
    override fun setupRecyclerView(view: View) {
        scrollView = view.findViewById(R.id.scroll_view)
        val linearLayout: LinearLayout = view.findViewById(R.id.linear_layout)
        // Focus handling is left to the scroll-view focus-mode layout and the initial focus handler.
        scrollViewAdapter.attachTo(linearLayout, false)
    }

    /**
     * The inflated layout must contain the scroll_view and linear_layout ids used in
     * setupRecyclerView.
     */
    override fun getLayoutId(): Int = R.layout.fragment_scroll_view_focus_mode

    override fun getAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(getScreenName())

    /**
     * The analytics screen name is a fixed string, not derived from the class, so moving or
     * renaming the class does not change it.
     */
    fun getScreenName(): String =
        "se.belleto.calritix.loan.mortgagemore.fragment.step5.MortgageMoreOtherLoansAndCreditsFragment"

    override fun onResume() {
        super.onResume()
        // Tracked on every resume as step 5 with page id "other-loans-and-expenses", including the
        // re-runs that handleResponse triggers.
        MortgageMoreApplicationAdobeFlowStep.OtherLoansAndCreditsStep(
            AdobeStep.Step(5),
            "other-loans-and-expenses",
            null,
            viewModel.analyticsData()
        ).track()
        // The branch order matters. Missing first step answers end the flow. Until a credits response exists,
        // the sections keep their current content and only the fetch is started.
        when {
            // Checked before anything else, so an invalid application shows the dialog and is
            // neither fetched nor drawn.
            viewModel.isApplicationInvalid() -> {
                showInvalidApplicationDialog()
            }
            // Once a response for EXCHANGE_CREDITS arrives, handleResponse calls onResume again.
            // If creditsResponse is set by then, the next pass takes the else branch.
            viewModel.creditsResponse.value == null -> {
                // Credits are not loaded yet, request them
                viewModel.fetchCredits()
            }
            else -> {
                // Step counter
                val step = resources.getInteger(R.integer.mortgage_more_step_counter_other_loans_and_credits)
                // Both the current step and the total come from integer resources, so the counter
                // changes there, not in code.
                val maxSteps = resources.getInteger(R.integer.mortgage_more_step_counter_max_steps)
                // Each update replaces the section's whole content with the new list. Passing true
                // lets Groupie detect moved items.
                pageTitleSection.update(listOf(OakPageTitleStepsItem(step, maxSteps, OakText(R.string.mortgage_more_other_credits_page_header))))

                // Car details
                carDetailsSection.update(ArrayList<Group>().apply {
                    // The count and each index both go to getCarListItemName, so a row's name
                    // depends on its position and on how many cars exist.
                    val carDetailsCount = viewModel.carDetails().count()
                    // With no cars this section stays empty, without spacers or dividers.
                    if (viewModel.carDetails().isNotEmpty()) {
                        add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        // Each car gets a divider above its row, and one closing divider follows
                        // the loop. With 2 cars the result is: space, divider, row, divider, row,
                        // divider, space.
                        viewModel.carDetails().forEachIndexed { index, carDetail ->
                            add(OakFullBleedDividerItem())
                            // Each row captures its own index, so tapping it edits the car at the
                            // same position in viewModel.carDetails().
                            carDetailItems.add(OakListItem(
                                firstLineConfig = MaxTextConfig.create(OakText(CarDetailsCollectionUtil.getCarListItemName(carDetailsCount, index))),
                                rightValueConfig = MaxValueConfig.create(OakText(
                                    if (carDetail.type == CarOwnershipType.OWNED) {
                                        ResourcesUtil.getString(R.string.loans_add_car_ownership_self_owned_text)
                                    } else {
                                        ResourcesUtil.getString(R.string.loans_add_car_ownership_leased_text)
                                    }
                                )),
                                secondLineConfig = MaxTextConfig.create(OakText(
                                    if (carDetail.type == CarOwnershipType.LEASED) {
                                        getString(
                                            R.string.loans_add_car_lease_value_text,
                                            Convert.formatAmount(Convert.parseAmount(carDetail.amount))
                                        )
                                    } else {
                                        ""
                                    }
                                )),
                                onItemClick = { viewModel.editCarDetail(index) })
                            )
                            // last() is the row appended just above.
                            add(carDetailItems.last())
                        }
                        add(OakFullBleedDividerItem())
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    }
                }, true)

                // Button for adding more cars
                addCarDetailsSection.update(ArrayList<Group>().apply {
                    // The limit counts cars in the application object, while the rows above come
                    // from viewModel.carDetails(). The two must agree for the link and the rows to
                    // match.
                    val application = (viewModel.application.value as MortgageMoreApplication?)
                    // A null application or null car list counts as 0. With 0 or 1 car the add
                    // button is shown; with 2 or more, a help link to the bottom sheet replaces
                    // it.
                    if ((application?.carDetails?.size ?: 0) >= 2) {
                        // cars added max reached -> add description of what this entails
                        add(OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(
                                if (viewModel.hasCoApplicant()) {
                                    // The bottom sheet uses the same string as its title, so the
                                    // link and the sheet match.
                                    ResourcesUtil.getString(R.string.loan_collect_car_details_max_cars_added_co_applicant_present_help_link_text)
                                } else {
                                    ResourcesUtil.getString(R.string.loan_collect_car_details_max_cars_added_single_applicant_help_link_text)
                                }
                            ),
                            onClick = ::showMaxNumberOfCarAddedBottomSheet
                        ))
                    } else {
                        // less than 2 cars added, can add more cars -> add button for adding cars, and some text above
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        // The first case is no co-applicant and a single applicant. The second is
                        // no co-applicant and not single. Any co-applicant goes to the last case,
                        // whatever isSingleApplicant returns. Each case then picks the no-car or
                        // one-car text.
                        add(OakDetailHeaderItem(OakText(when {
                            viewModel.hasCoApplicant().not() && viewModel.isSingleApplicant() -> {
                                // single applicant
                                if (viewModel.carDetails().isEmpty()) {
                                    ResourcesUtil.getString(R.string.mortgage_more_other_credits_car_details_single_applicant_no_car_added_add_description_text)
                                } else {
                                    ResourcesUtil.getString(R.string.mortgage_more_other_credits_car_details_single_applicant_one_car_added_add_description_text)
                                }
                            }
                            viewModel.hasCoApplicant().not() && viewModel.isSingleApplicant().not() -> {
                                // no co-applicant, not a single applicant
                                if (viewModel.carDetails().isEmpty()) {
                                    ResourcesUtil.getString(R.string.mortgage_more_other_credits_car_details_non_single_applicant_no_car_added_add_description_text)
                                } else {
                                    ResourcesUtil.getString(R.string.mortgage_more_other_credits_car_details_non_single_applicant_one_car_added_add_description_text)
                                }
                            }
                            else -> {
                                // Co-applicant present
                                val coApplicantName = viewModel.coApplicant()?.firstName
                                    ?: ResourcesUtil.getString(R.string.loan_collect_car_details_your_co_applicant)
                                // A co-applicant without a first name is filled in with the
                                // generic co-applicant string.
                                if (viewModel.carDetails().isEmpty()) {
                                    getString(
                                        R.string.mortgage_more_other_credits_car_details_with_co_applicant_no_car_added_add_description_text,
                                        coApplicantName
                                    )
                                } else {
                                    getString(
                                        R.string.mortgage_more_other_credits_car_details_with_co_applicant_one_car_added_add_description_text,
                                        coApplicantName
                                    )
                                }
                            }
                        })))
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                        add(OakFullBleedDividerItem())
                        // A new row is built on each rebuild. Its click calls addCarDetail.
                        addCarDetailsButton = OakListItem(
                            leftDrawable = R.drawable.oak_ic_add_circle,
                            firstLineConfig = MaxTextConfig.create(OakText(R.string.loan_collect_car_details_add_car_details_button_text)),
                            onItemClick = { viewModel.addCarDetail() }
                        )
                        add(addCarDetailsButton)
                        add(OakFullBleedDividerItem())
                    }
                }, true)

                // Credits
                creditsSection.update(ArrayList<Group>().apply {
                    // A missing response or null credits list becomes an empty list, which leaves
                    // this section empty.
                    val response = (viewModel.creditsResponse.value as MortgageMoreCreditsResponse?)
                    val credits = response?.credits ?: arrayListOf()
                    // The trailing spacer is added only after at least one credit row.
                    if (credits.isNotEmpty()) {
                        credits.forEach { credit ->
                            val creditTypeTextRes = when (credit.productCategory) {
                                ExistingLoanType.MORTGAGE -> R.string.mortgage_more_mortgages
                                ExistingLoanType.OVERDRAFT -> R.string.mortgage_more_overdraft
                                ExistingLoanType.CREDIT_CARD -> R.string.mortgage_more_credit_card
                                ExistingLoanType.UNSECURED_CONSUMER_LOAN -> R.string.mortgage_more_unsecured_consumer_loan
                                ExistingLoanType.SECURED_CONSUMER_LOAN -> R.string.mortgage_more_secured_consumer_loan
                                ExistingLoanType.STUDENT_LOAN,
                                ExistingLoanType.STUDENT -> R.string.mortgage_more_student_loan
                                else -> R.string.mortgage_more_other
                            }
                            // With a clearing number, the label format gets the clearing number
                            // and the agreement id, or "" if the id is missing. Without one, the
                            // agreement id alone is shown, or an empty line.
                            val loanNumber = if (credit.clearingNumber.isNullOrEmpty().not()) {
                                getString(R.string.mortgage_more_loan_credit_label_format, credit.clearingNumber, credit.agreementId ?: "")
                            } else {
                                credit.agreementId ?: ""
                            }
                            // amount.formatted() fills the amount format. A missing amount fills
                            // it with "".
                            val amount = getString(R.string.generic_amount_format, credit.amount?.formatted() ?: "")
                            // Credit rows have no click handler, so they cannot be edited here.
                            // Only these rows get withAccessibility.
                            add(OakListItem(
                                firstLineConfig = MaxTextConfig.create(OakText(creditTypeTextRes)),
                                secondLineConfig = TextConfig(OakText(loanNumber)),
                                rightValueConfig = ValueConfig(OakText(amount))
                            ).withAccessibility())
                        }
                        add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    }
                }, true)

                // Manually added credits
                manuallyAddedLoansSection.update(ArrayList<Group>().apply {
                    // A null list is treated as empty, which leaves the section empty.
                    val loans = viewModel.manuallyAddedLoans() ?: emptyList()
                    if (loans.isNotEmpty()) {
                        val credits = (viewModel.creditsResponse.value as MortgageMoreCreditsResponse?)?.credits ?: arrayListOf()
                        // The "manually added" subheader is shown only when bank credits are
                        // listed too. Without credits, manual rows follow the main header
                        // directly.
                        if (credits.isNotEmpty()) {
                            add(
                                OakHeaderItem(
                                    OakText(R.string.mortgage_more_other_credits_manually_added_page_section_title)
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(OakFullBleedDividerItem())
                        }
                        // Each row captures its index for editManualLoan, so the row order must
                        // match manuallyAddedLoans().
                        loans.forEachIndexed { index, loanInfo ->
                            val ownerText = loanOwnerText(
                                loanInfo,
                                viewModel.mainApplicant()?.firstName ?: "",
                                viewModel.coApplicant()?.firstName ?: ""
                            )
                            // Only a cost string that parses to int 0 counts as zero. "0" gives
                            // true; null, "", "0.0" or "abc" give false, because toIntOrNull
                            // returns null for them.
                            val hasZeroCost = (loanInfo.cost?.toIntOrNull() == 0)
                            // The four mortgage and consumer-loan types show a nonzero cost as a
                            // negative amount and a zero cost as a plain amount. STUDENT uses a
                            // per-month format. STUDENT_LOAN and all others use the plain amount
                            // format.
                            val costFormatRes = when (loanInfo.loanType) {
                                ExistingLoanType.MORTGAGE,
                                ExistingLoanType.NON_RESIDENTIAL_MORTGAGE,
                                ExistingLoanType.SECURED_CONSUMER_LOAN,
                                ExistingLoanType.UNSECURED_CONSUMER_LOAN -> {
                                    if (hasZeroCost.not()) {
                                        // Loan has a cost, format as negative amount value
                                        R.string.generic_negative_amount_format
                                    } else {
                                        R.string.generic_amount_format
                                    }
                                }
                                ExistingLoanType.STUDENT -> R.string.generic_kr_per_month_format
                                else -> R.string.generic_amount_format
                            }
                            // The second line prefers bankName over the lender label and is left
                            // out when neither is set. A null cost gives an empty right value
                            // through OakText(null).
                            loanItems.add(
                                OakListItem(
                                    firstLineConfig = MaxTextConfig.create(OakText(loanInfo.loanType?.let { getString(it.displayName) })),
                                    secondLineConfig = when {
                                        // A non-null bankName wins even when loanLender is also
                                        // set.
                                        loanInfo.bankName != null -> OakText(loanInfo.bankName)
                                        loanInfo.loanLender != null -> OakText(getString(loanInfo.loanLender.label))
                                        else -> null
                                    }?.let { MaxTextConfig.create(it) },
                                    thirdLineConfig = ownerText?.let {
                                        // The third line appears only when loanOwnerText returns
                                        // text, which needs a borrower on the loan.
                                        TextConfig(OakText(it))
                                    },
                                    rightValueConfig = MaxValueConfig.create(
                                        loanInfo.cost?.let {
                                            // Cost has been provided, set text to the formatted value
                                            OakText(getString(costFormatRes, Convert.formatAmount(Convert.parseAmount(it))))
                                        } ?: OakText(null)
                                    ),
                                    onItemClick = { viewModel.editManualLoan(index) }
                                )
                            )
                            add(loanItems.last())
                        }
                    }
                }, true)

                // Description for adding other credits
                manuallyAddDescriptionSection.update(ArrayList<Group>().apply {
                    // This section is always rebuilt, whether or not any loans exist.
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    val coApplicantName = viewModel.coApplicant()?.firstName
                    // No co-applicant gives the single-applicant text. A co-applicant with a
                    // non-empty first name gets the named text. Any other co-applicant, including
                    // an empty name, gets the unnamed text. Unlike the car text, isSingleApplicant
                    // is not consulted here.
                    add(OakDetailHeaderItem(OakText(when {
                        viewModel.hasCoApplicant().not() -> {
                            // single applicant
                            getString(R.string.mortgage_more_other_credits_manually_add_description_single_applicant)
                        }
                        coApplicantName.isNullOrEmpty().not() -> {
                            // Co-applicant present, name is known
                            getString(R.string.mortgage_more_other_credits_manually_add_description_named_co_applicant, coApplicantName)
                        }
                        else -> {
                            // Co-applicant present, name is unknown
                            getString(R.string.mortgage_more_other_credits_manually_add_description_co_applicant)
                        }
                    })))
                }, true)

                // Button for adding other credits
                manuallyAddButtonSection.update(ArrayList<Group>().apply {
                    // The add-manually button is always shown, with no limit like the two-car one.
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                    add(OakFullBleedDividerItem())
                    // A new row is built on each rebuild. Its click calls addManualLoan.
                    addManuallyButton = OakListItem(
                        leftDrawable = R.drawable.oak_ic_add_circle,
                        firstLineConfig = MaxTextConfig.create(OakText(R.string.mortgage_more_other_credits_manually_add_button_text)),
                        onItemClick = { viewModel.addManualLoan() }
                    )
                    add(addManuallyButton)
                    add(OakFullBleedDividerItem())
                }, true)

                // Buttons
                buttonsSection.update(ArrayList<Group>().apply {
                    // Cancel is the secondary button and continue the primary. Both only forward
                    // to the view model.
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakButtonsItem(
                        combination = Combination.TEXT_PRIMARY,
                        secondaryButton = ButtonConfig(
                            text = OakText(R.string.generic_cancel),
                            onClick = { viewModel.cancel() }
                        ),
                        primaryButton = ButtonConfig(
                            text = OakText(R.string.generic_continue),
                            onClick = { viewModel.continueFlow() }
                        )
                    ))
                    add(OakSpaceItem(OakSpacingSize.DEFAULT))
                }, true)
            }
        }
        // Runs after every branch, including exit and the credits fetch, so resume always completes.
        onStepResumed()
    }

    /** The bank's credits, or the answers it keeps, came: the step is drawn. */
    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // The base handling runs first, then this class decides whether to redraw.
        super.handleResponse(response, exchangeId, bundledData)
        // Only the credits and other-loans exchanges redraw. Because the redraw goes through
        // onResume, step tracking and onStepResumed run again too.
        if (exchangeId == MortgageMoreViewModel.EXCHANGE_CREDITS || exchangeId == MortgageMoreViewModel.EXCHANGE_OTHER_LOANS) onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on setupRecyclerView having assigned scrollView before this point. Otherwise the
        // lateinit access throws.
        setScrollView(R.id.scroll_view)
    }

    private fun showMaxNumberOfCarAddedBottomSheet() {
        // Nothing is shown while a fragment tagged OAK_BOTTOM_SHEET is in the parent fragment
        // manager.
        if (parentFragmentManager.findFragmentByTag("OAK_BOTTOM_SHEET") == null) {
            val fragmentManager = parentFragmentManager
            val helpLinkText = if (viewModel.hasCoApplicant()) {
                ResourcesUtil.getString(R.string.loan_collect_car_details_max_cars_added_co_applicant_present_help_link_text)
            } else {
                ResourcesUtil.getString(R.string.loan_collect_car_details_max_cars_added_single_applicant_help_link_text)
            }
            // The title and description are chosen by the same hasCoApplicant test as the link
            // row, so they always describe the same case.
            val helpDescriptionText = if (viewModel.hasCoApplicant()) {
                ResourcesUtil.getString(R.string.loan_collect_car_details_max_cars_added_co_applicant_help_description_text)
            } else {
                ResourcesUtil.getString(R.string.loan_collect_car_details_max_cars_added_single_applicant_help_description_text)
            }
            MortgageMoreBottomSheet.showSheet(fragmentManager, OakText(helpLinkText), OakText(helpDescriptionText))
        }
    }

    /** Who of the applicants carries [loan], by name; none where the loan names no borrower. */
    private fun loanOwnerText(loan: Loan, mainApplicantName: String, coApplicantName: String): String? = when (loan.borrower) {
        // The callers pass "" when a first name is missing, so a main applicant without a name
        // gets the format filled with an empty string.
        BorrowerType.MAIN_APPLICANT -> getString(R.string.mortgage_more_borrower_single_person, mainApplicantName)
        BorrowerType.CO_APPLICANT -> getString(R.string.mortgage_more_borrower_single_person, coApplicantName)
        // SHARED fills both placeholders, main applicant first.
        BorrowerType.SHARED -> getString(R.string.mortgage_more_borrower_both, mainApplicantName, coApplicantName)
        // OTHER uses a generic other-person string in place of a name.
        BorrowerType.OTHER -> getString(R.string.mortgage_more_borrower_single_person, getString(R.string.mortgage_more_borrower_other_person))
        null -> null
    }

    /**
     * Announces through scrollView, which must already be set by setupRecyclerView. The returned
     * true goes back to InitialAccessibilityFocusHandler.
     */
    private fun onFocusItemMissing(): Boolean {
        scrollView.announceForAccessibility(getString(R.string.accessibility_item_moved))
        return true
    }
}
