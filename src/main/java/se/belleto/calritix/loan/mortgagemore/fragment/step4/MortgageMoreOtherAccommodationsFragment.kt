/*
 * Shows the applicant's homes in three groups (a dedicated primary residence, homes already known
 * to the application and homes added by hand) and checks them before the flow moves on to other
 * loans and credits. On resume the screen is built from the view model if its details are loaded;
 * otherwise a load is requested, and handleResponse rebuilds the screen when homes are fetched or
 * saved. buildSections fills six sections that the adapter keeps in a fixed order, and
 * addAccommodationItems turns each home into header, cost, leasehold fee and mortgage rows.
 * Continue runs three checks in turn; the first that fails shows a dialog and stops the flow.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step4

import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.ActionOnlyNavDirections
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsDataMortgageMoreLoan
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/**
 * Every path through onContinueClicked ends by calling setErrorFocusItem(null), on a failed check
 * as well as on success.
 */
class MortgageMoreOtherAccommodationsFragment : MortgageMoreFragment(), FieldErrorFocusHandler {
    /**
     * Assigned in setupRecyclerView. It is read by onViewCreated and onFocusItemMissing, and
     * reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Assigned only while fewer than five manually added homes exist, so it may never be set. Each
     * rebuild that has room replaces it with a new item.
     */
    internal lateinit var addAccommodationButton: OakListItem

    /**
     * The handler is given this fragment and a reference to onFocusItemMissing.
     */
    val initialFocusHandler = InitialAccessibilityFocusHandler(this, ::onFocusItemMissing)

    /** With no row to take the screen reader to, the list shows the button that adds a home. */
    private fun onFocusItemMissing() {
        // getAdapterPosition counts across all six sections, so the scroll still reaches the
        // button when the sections above it grow or shrink.
        if (::addAccommodationButton.isInitialized) recyclerView.smoothScrollToPosition(adapter.getAdapterPosition(addAccommodationButton))
    }

    /**
     * Every section is filled by buildSections through Section.update, which replaces its items on
     * each rebuild instead of appending to them.
     */
    val headerSection = Section()

    val knownAccommodationsSection = Section()

    val currentAccommodationSection = Section()

    val manualAccommodationsSection = Section()

    val addAccommodationSection = Section()

    val buttonsSection = Section()

    companion object {
        const val DIALOG_NOT_ALL_FILLED_IN = "dialogNotAllFilledIn"
        const val DIALOG_SET_ONLY_ACCOMMODATION_AS_PRIMARY = "dialogSetOnlyAccommodationAsPrimary"
        const val DIALOG_NO_PRIMARY_RESIDENCE_SET = "dialogNoPrimaryResidenceSet"

        // A home counts as filled in only when it has a type and a non-empty running cost; its
        // name, leasehold and credits are not checked. For example, a CONDOMINIUM whose
        // runningCost is "" is not filled in.
        fun isFilledIn(collateral: ApplicationCollateral): Boolean {
            return (collateral.accommodationType != null &&
                    !collateral.runningCost.isNullOrEmpty())
        }
    }

    /**
     * The adapter order is the order on screen. The dedicated primary residence appears above the
     * known homes, even though the fields are declared in a different order.
     */
    val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(headerSection)
        add(currentAccommodationSection)
        add(knownAccommodationsSection)
        add(manualAccommodationsSection)
        add(addAccommodationSection)
        add(buttonsSection)
    }

    /**
     * Collects every edit header that addAccommodationItems creates for a filled-in home.
     */
    val headerActionItems = mutableListOf<OakHeaderActionItem>()

    override fun setupRecyclerView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.adapter = adapter
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler_view_focus_mode

    /**
     * The view model's current collateral is replaced with an empty ApplicationCollateral before
     * navigating, so the accommodation page opens on a new home. The position passed is -1,
     * whereas the edit and fill-in actions pass the home's index in its list.
     */
    fun onAddAccommodationClicked() {
        viewModel.setCurrentCollateral(ApplicationCollateral())
        trackUserAction(R.string.mortgage_more_click_add_accommodation)
        val action = MortgageMoreOtherAccommodationsFragmentDirections.toAccommodationFragment(
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION,
            -1
        )
        navigate(action)
    }

    fun onContinueClicked() {
        // Copying to a new mutable list lets the dedicated residence be appended without changing
        // the view model's list. Manually added homes are not part of this first check.
        val accommodationsListOfFilledAndUnfilled = viewModel.application.value?.knownApplicationCollaterals?.toMutableList() ?: mutableListOf()
        viewModel.dedicatedPrimaryResidenceCollateral()?.let { accommodationsListOfFilledAndUnfilled.add(it) }
        // The loop does not stop at the first unfilled home; the result is the same either way.
        var areAllAccommodationsFilledOut = true
        for (accommodation in accommodationsListOfFilledAndUnfilled) {
            if (!isFilledIn(accommodation)) {
                areAllAccommodationsFilledOut = false
            }
        }
        if (!areAllAccommodationsFilledOut) {
            AlertDialogFragment.newInstance(
                title = OakText(R.string.mortgage_more_other_accommodations_not_all_filled_in_dialog_title),
                message = OakText(R.string.mortgage_more_other_accommodations_not_all_filled_in_dialog_text),
                positiveButtonText = OakText(R.string.generic_ok),
                requestKey = DIALOG_NOT_ALL_FILLED_IN
            ).show(parentFragmentManager, "javaClass")
            setErrorFocusItem(null)
            return
        }

        // True when any known home, any manually added home or a dedicated primary residence
        // exists.
        val hasAccommodations =
            !viewModel.application.value?.knownApplicationCollaterals.isNullOrEmpty() ||
                    !viewModel.application.value?.manuallyAddedApplicationCollaterals.isNullOrEmpty() ||
                    viewModel.dedicatedPrimaryResidenceCollateral() != null
        val applicationCollateralToBorrowMoreOn = viewModel.application.value?.applicationCollateralToBorrowMoreOn
        // A null collateral to borrow on counts the same as one that is not a primary residence.
        // For example, with no homes and isPrimaryResidence false, this dialog asks the user to
        // make the borrowed-on home primary. Its answer reaches
        // viewModel.onSetOnlyAccommodationAsPrimaryResult through the listener set in
        // onViewCreated.
        if (!hasAccommodations &&
            applicationCollateralToBorrowMoreOn?.isPrimaryResidence != true
        ) {
            AlertDialogFragment.newInstance(
                title = OakText(R.string.mortgage_more_primary_residence),
                message = OakText(R.string.mortgage_more_other_accommodations_set_only_residence_as_primary_dialog_description),
                positiveButtonText = OakText(R.string.generic_yes),
                negativeButtonText = OakText(R.string.mortgage_more_other_accommodations_set_only_residence_as_primary_dialog_negative_button),
                requestKey = DIALOG_SET_ONLY_ACCOMMODATION_AS_PRIMARY
            ).show(parentFragmentManager, "javaClass")
            setErrorFocusItem(null)
            return
        }

        // The third check passes if any of four sources supplies a primary residence: a flagged
        // known home, a flagged manual home, a dedicated residence, or a borrowed-on collateral
        // flagged primary. For example, one manual home that is not flagged, with the borrowed-on
        // collateral's flag false, fails here.
        val primaryResidenceFromKnownAccommodations =
            viewModel.application.value?.knownApplicationCollaterals?.filter { it.isPrimaryResidence }
        val primaryResidenceFromManualAccommodations =
            viewModel.application.value?.manuallyAddedApplicationCollaterals?.filter { it.isPrimaryResidence }
        val hasFilledPrimaryResidence =
                    !primaryResidenceFromKnownAccommodations.isNullOrEmpty() ||
                    !primaryResidenceFromManualAccommodations.isNullOrEmpty() ||
                    viewModel.dedicatedPrimaryResidenceCollateral() != null ||
                    (applicationCollateralToBorrowMoreOn?.isPrimaryResidence == true)
        if (!hasFilledPrimaryResidence) {
            AlertDialogFragment.newInstance(
                title = OakText(R.string.mortgage_more_primary_residence),
                message = OakText(R.string.mortgage_more_other_accommodations_no_selected_primary_residence_dialog_text),
                positiveButtonText = OakText(R.string.generic_ok),
                requestKey = DIALOG_NO_PRIMARY_RESIDENCE_SET
            ).show(parentFragmentManager, "javaClass")
            setErrorFocusItem(null)
            return
        }
        // Reached only when all three checks pass.
        navigateSafely(ActionOnlyNavDirections(R.id.toOtherLoansAndCreditsFragment))
        setErrorFocusItem(null)
    }

    /**
     * Runs on every resume once details are loaded and after each accommodations fetch or save, so
     * it must stay safe to call repeatedly. That holds because each section is replaced rather
     * than appended to.
     */
    fun buildSections() {
        // The step number and total step count come from integer resources, not constants in code.
        val stepCounter = resources.getInteger(R.integer.mortgage_more_step_counter_other_accommodations)
        val maxSteps = resources.getInteger(R.integer.mortgage_more_step_counter_max_steps)
        val headerItem = OakPageTitleStepsItem(
            stepCounter,
            maxSteps,
            titleText = OakText(R.string.mortgage_more_other_accommodations_page_header)
        )
        headerSection.setHeader(headerItem)
        addItemsToSection(
            section = headerSection,
            items = mutableListOf(
                OakCopyTextItem(
                    text = OakText(
                        if (viewModel.hasCoApplicant()) {
                            R.string.mortgage_more_other_accommodations_description_with_co_applicant
                        } else {
                            R.string.mortgage_more_other_accommodations_description_single_applicant
                        }
                    )
                )
            ),
            fullBleed = true
        )

        addItemsToSection(
            section = currentAccommodationSection,
            items = mutableListOf<Item<*>>().apply {
                // A missing dedicated residence gives null, so no rows are added and the section
                // is emptied.
                addAccommodationItems(
                    accommodationItemsList = this,
                    accommodationsList = viewModel.dedicatedPrimaryResidenceCollateral()?.let { listOf(it) },
                    accommodationMode = AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION
                )
            }
        )

        val accommodationsList =
            viewModel.application.value?.knownApplicationCollaterals

        addItemsToSection(
            section = knownAccommodationsSection,
            items = mutableListOf<Item<*>>().apply {
                addAccommodationItems(
                    accommodationItemsList = this,
                    accommodationsList = accommodationsList,
                    accommodationMode = AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION
                )
            }
        )

        addItemsToSection(
            section = manualAccommodationsSection,
            items = mutableListOf<Item<*>>().apply {
                addAccommodationItems(
                    accommodationItemsList = this,
                    accommodationsList = viewModel.manuallyAddedCollaterals(),
                    accommodationMode = AccommodationMode.MANUALLY_ADDED_ACCOMMODATION
                )
            }
        )

        addItemsToSection(
            section = addAccommodationSection,
            items = mutableListOf<Item<*>>().apply {
                val manuallyAddedAccommodations = viewModel.manuallyAddedCollaterals()
                // A null list counts as zero homes. With four manual homes the add block is shown;
                // with five, the list stays empty and update removes the block.
                val hasSpaceForAnotherAccommodation = (manuallyAddedAccommodations?.size ?: 0) < 5
                if (hasSpaceForAnotherAccommodation) {
                    add(
                        OakSpaceItem(OakSpacingSize.DOUBLE)
                    )

                    val firstName = viewModel.coApplicant()?.firstName
                    // Three cases are checked in order: no co-applicant; a co-applicant with a
                    // non-empty first name, which goes into the question; and a co-applicant whose
                    // name is null or empty, which gets the generic question.
                    val title = when {
                        !viewModel.hasCoApplicant() -> getString(R.string.mortgage_more_other_accommodations_add_accommodation_question_single_applicant)
                        !firstName.isNullOrEmpty() -> getString(
                            R.string.mortgage_more_other_accommodations_add_accommodation_question_with_named_co_applicant,
                            firstName
                        )
                        else -> getString(R.string.mortgage_more_other_accommodations_add_accommodation_question_with_co_applicant)
                    }
                    add(
                        OakDetailHeaderItem(OakText(title))
                    )
                    add(
                        OakSpaceItem(OakSpacingSize.DEFAULT)
                    )
                    add(OakFullBleedDividerItem())

                    addAccommodationButton = OakListItem(
                        leftDrawable = R.drawable.oak_ic_add_circle,
                        firstLineConfig = MaxTextConfig.create(OakText(R.string.mortgage_more_other_accommodations_add_accommodation_button)),
                        onItemClick = { onAddAccommodationClicked() }
                    )

                    add(addAccommodationButton)
                }
            }
        )

        addItemsToSection(
            section = buttonsSection,
            items = mutableListOf<Item<*>>().apply {
                add(
                    OakSpaceItem(OakSpacingSize.DOUBLE)
                )
                // Cancel hands off to onCancelApplication. Continue runs the checks in
                // onContinueClicked before any navigation.
                add(
                    OakButtonsItem(
                        combination = Combination.TEXT_PRIMARY,
                        secondaryButton = ButtonConfig(
                            text = OakText(R.string.generic_cancel),
                            onClick = {
                                onCancelApplication()
                            }
                        ),
                        primaryButton = ButtonConfig(
                            text = OakText(R.string.generic_continue),
                            onClick = {
                                onContinueClicked()
                            }
                        )
                    )
                )
                add(
                    OakSpaceItem(OakSpacingSize.DEFAULT)
                )
            }
        )
    }

    /**
     * The flag is passed as Section.update's second argument, which Groupie uses as detectMoves
     * when it diffs the new items against the current ones. Every call here uses the default of
     * true.
     */
    private fun addItemsToSection(
        section: Section,
        items: List<Item<*>>,
        fullBleed: Boolean = true
    ) {
        section.update(items, fullBleed)
    }

    /**
     * Appends one block of items per home to the list passed in. position is the home's index
     * within accommodationsList; together with accommodationMode it is handed to
     * AccommodationClickAction so a click refers to that home in that group. The edit header and
     * the fill-in button differ only in the last argument they pass.
     */
    fun addAccommodationItems(
        accommodationItemsList: MutableList<Item<*>>,
        accommodationsList: List<ApplicationCollateral>?,
        accommodationMode: AccommodationMode
    ) {
        // A null or empty list appends nothing, which leaves that section empty.
        if (accommodationsList.isNullOrEmpty()) return
        accommodationsList.forEachIndexed { position, accommodation ->
            val titleText = accommodation.name?.takeIf { it.isNotEmpty() }?.let {
                OakText(it)
            } ?: OakText(getString(accommodation.accommodationType?.label ?: R.string.generic_empty))

            if (isFilledIn(accommodation)) {
                OakHeaderActionItem(
                    headerText = titleText,
                    actionText = OakText(R.string.generic_edit),
                    onClickListener = AccommodationClickAction(
                        this@MortgageMoreOtherAccommodationsFragment,
                        accommodationMode,
                        position,
                        1
                    )
                ).also {
                    headerActionItems += it
                    accommodationItemsList.add(it)
                }
            } else {
                accommodationItemsList.add(OakHeaderItem(title = titleText))
            }
            accommodationItemsList.add(OakSpaceItem(OakSpacingSize.HALF))
            // The type row is shown only for the dedicated primary residence. The other groups
            // show the type only through the title fallback.
            if (accommodationMode == AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION) {
                accommodationItemsList.add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(getString(R.string.mortgage_more_accommodations_type)),
                        ),
                        valueTextConfig = ValueTextConfig(
                            OakTextConfig(
                                text = OakText(accommodation.accommodationType?.let { getString(it.label) } ?: "—")
                            )
                        )
                    ).withAccessibility()
                )
            }

            // The row label depends on the type. REAL_ESTATE and HOLIDAY_HOUSE use the running
            // cost label, CONDOMINIUM uses the monthly fee label, and RENTAL and OTHER use the
            // accommodation cost label. Any other value, including a null type, adds no cost row.
            val accommodationRunningCostLabel = when (accommodation.accommodationType) {
                AccommodationType.REAL_ESTATE, AccommodationType.HOLIDAY_HOUSE -> getString(
                    R.string.mortgage_more_accommodation_running_cost_label
                )

                AccommodationType.CONDOMINIUM -> getString(
                    R.string.mortgage_more_accommodation_monthly_fee_label
                )

                AccommodationType.RENTAL, AccommodationType.OTHER -> getString(
                    R.string.mortgage_more_accommodation_accommodation_cost_label
                )

                else -> null
            }
            accommodationRunningCostLabel?.let { label ->
                accommodationItemsList.add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(label)
                        ),
                        valueTextConfig = ValueTextConfig(
                            OakTextConfig(
                                text = OakText(
                                    accommodation.runningCost?.let {
                                        // The stored text is parsed with Convert.parseAmount,
                                        // formatted again and placed in the per-month format. A
                                        // null runningCost shows a dash.
                                        getString(R.string.generic_kr_per_month_format, Convert.toText(Convert.parseAmount(it)))
                                    } ?: "—"
                                )
                            )
                        )
                    ).withAccessibility()
                )
            }

            // Only real estate and holiday houses get a leasehold row. It shows the none string
            // unless a dash or an amount applies. For example, hasLeaseholdFee true with fee ""
            // still shows none, and so does a manual home whose hasLeaseholdFee is null.
            if (accommodation.accommodationType == AccommodationType.REAL_ESTATE || accommodation.accommodationType == AccommodationType.HOLIDAY_HOUSE) {
                var leasehold = getString(R.string.mortgage_more_none)
                val leaseholdFee = accommodation.leaseholdFee ?: ""

                // A previously known accommodation without a leasehold answer shows a dash
                if (accommodationMode == AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION && accommodation.hasLeaseholdFee == null) {
                    leasehold = "—"
                } else if (accommodation.hasLeaseholdFee == true && leaseholdFee.isNotEmpty()) {
                    leasehold = getString(R.string.generic_kr_per_month_format, Convert.toText(Convert.parseAmount(leaseholdFee)))
                }

                accommodationItemsList.add(
                    OakDenseListItem(
                        titleTextConfig = OakTextConfig(
                            text = OakText(getString(R.string.mortgage_more_accommodation_leasehold_fee_label))
                        ),
                        valueTextConfig = ValueTextConfig(
                            OakTextConfig(
                                text = OakText(leasehold)
                            )
                        )
                    ).withAccessibility()
                )
            }

            // Sums the credits' amount.value and the loans' cost as whole kronor, for real estate,
            // holiday houses and condominiums. Each value has commas turned into dots and
            // whitespace removed, is cut at the first dot, then goes through
            // StringUtil.removeNonDigits and toIntOrNull. For example, "1 250 000,50" becomes
            // "1250000.50" and then "1250000" before parsing. A value that parses to null is
            // skipped.
            if ((accommodation.accommodationType == AccommodationType.REAL_ESTATE) || (accommodation.accommodationType == AccommodationType.HOLIDAY_HOUSE) || (accommodation.accommodationType == AccommodationType.CONDOMINIUM)) {
                var mortgageSum = 0
                accommodation.credits?.forEach { credit ->
                    val creditAmount = credit.amount?.value
                    var creditAmountInKr = creditAmount?.let { it.replace(',', '.').filterNot { c -> c.isWhitespace() } }?.substringBefore('.')?.let { StringUtil.removeNonDigits(it) }?.toIntOrNull()
                    if (creditAmountInKr != null) {
                        mortgageSum += creditAmountInKr
                    }
                }
                accommodation.loans?.forEach { loan ->
                    val loanAmount = loan.cost
                    val loanAmountInKr = loanAmount?.let { it.replace(',', '.').filterNot { c -> c.isWhitespace() } }?.substringBefore('.')?.let { StringUtil.removeNonDigits(it) }?.toIntOrNull()
                    if (loanAmountInKr != null) {
                        mortgageSum += loanAmountInKr
                    }
                }
                // The row is added only for a positive sum. The sum is negated before formatting,
                // so 1250000 is passed to formatAmount as -1250000.
                if (mortgageSum > 0) {
                    accommodationItemsList.add(
                        OakDenseListItem(
                            titleTextConfig = OakTextConfig(
                                text = OakText(getString(R.string.mortgage_mortgage))
                            ),
                            valueTextConfig = ValueTextConfig(
                                OakTextConfig(
                                    text = OakText(getString(R.string.generic_amount_format, Convert.formatAmount(-mortgageSum)))
                                )
                            )
                        ).withAccessibility()
                    )
                }
            }

            // A home that is not filled in gets a fill-in button instead of the edit action on its
            // header.
            if (!isFilledIn(accommodation)) {
                accommodationItemsList.add(OakSpaceItem(OakSpacingSize.DEFAULT))
                accommodationItemsList.add(
                    OakButtonItem(
                        button = Button.SECONDARY,
                        text = OakText(R.string.mortgage_more_other_accommodations_fill_in_button),
                        onClick = AccommodationClickAction(
                            this@MortgageMoreOtherAccommodationsFragment,
                            accommodationMode,
                            position,
                            0
                        )
                    )
                )
            }
            // Each home's block ends with spacing and a full-width divider, so the last home in a
            // section is also followed by one.
            accommodationItemsList.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            accommodationItemsList.add(OakFullBleedDividerItem())
            accommodationItemsList.add(OakSpaceItem(OakSpacingSize.DEFAULT))
        }
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(getScreenName())
    }

    /**
     * The name is a fixed string literal rather than one read from the class, so renaming the
     * class does not change the tracked screen name.
     */
    fun getScreenName(): String {
        return "se.belleto.calritix.loan.mortgagemore.fragment.step4.MortgageMoreOtherAccommodationsFragment"
    }

    override fun onResume() {
        super.onResume()
        // The loan analytics data is read on every resume and sent with the step 4 tracking event.
        val loan: AnalyticsDataMortgageMoreLoan = viewModel.analyticsData()
        // Step 4 of the application flow
        MortgageMoreApplicationAdobeFlowStep.OtherAccommodationsStep(
            AdobeStep.Step(4),
            "other-accommodations",
            null,
            loan
        ).track()
        // Only the first missing piece of data is requested on each resume. Sections are built
        // only once everything checked here is present.
        // The homes as the bank keeps them are what the step shows.
        if (hasAccommodations()) {
            buildSections()
        } else {
            viewModel.loadDetails()
        }
        // Called on every resume, whether the sections were built or a load was requested.
        onStepResumed()
    }

    /**
     * This only tells whether details have loaded, not whether any homes exist; the local
     * hasAccommodations in onContinueClicked is a different test.
     */
    private fun hasAccommodations() = viewModel.details.value != null

    /** The homes kept by the bank, or a home saved from the accommodation page: the step is drawn anew. */
    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        // The base class handles the response before the screen is rebuilt.
        super.handleResponse(response, exchangeId, bundledData)
        // Responses with any other exchange id go to the base class only and do not rebuild the
        // list.
        if (exchangeId == MortgageMoreViewModel.EXCHANGE_ACCOMMODATIONS || exchangeId == MortgageMoreViewModel.EXCHANGE_SAVE_ACCOMMODATIONS) {
            buildSections()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses recyclerView, which setupRecyclerView must have assigned by this point, or the
        // lateinit read throws.
        setupFocusMode(recyclerView)
        // Only the set-only-as-primary dialog gets a result listener here, and its result bundle
        // is passed straight to the view model. The other two dialogs offer only an OK button and
        // register no listener.
        setFragmentResultListener(DIALOG_SET_ONLY_ACCOMMODATION_AS_PRIMARY) { _, bundle ->
            viewModel.onSetOnlyAccommodationAsPrimaryResult(bundle)
        }
    }
}
