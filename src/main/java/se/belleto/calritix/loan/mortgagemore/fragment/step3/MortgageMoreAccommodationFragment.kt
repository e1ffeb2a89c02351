/*
 * Shows and edits one accommodation of a mortgage application in one of five modes, which the
 * navigation arguments choose. loadAccommodation copies the matching collateral from the view
 * model into the mutable accommodationItem. onSaveInstanceState parcels that item and onCreate
 * restores it, and buildContent renders it into eight adapter sections whose order is fixed.
 * onStart runs loadOrBuild, which requests the missing base info, collaterals and details one per
 * pass until all three exist, and then builds the page. Small handler classes call back into the
 * fragment from buttons and rows: they open loan steps (flagging a reload for the return), or
 * save, remove or cancel through the view model.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step3

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.loan.mortgage.model.AccommodationType
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreApplicationAdobeFlowStep
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.loan.mortgagemore.model.AccommodationItem
import se.belleto.calritix.loan.mortgagemore.model.AccommodationMode
import se.belleto.calritix.loan.mortgagemore.model.ApplicationCollateral
import se.belleto.calritix.loan.mortgagemore.model.PrimaryResidenceType
import se.belleto.calritix.loan.mortgagemore.view.AccommodationListItem
import se.belleto.calritix.loan.mortgagemore.view.MortgageMoreViewModel
import se.belleto.calritix.loan.mortgagemore.view.PrimaryResidenceSelectionListItem
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.oakcomponentsitems.OakTextViewListItem

@StabilityInferred(parameters = 0)
class MortgageMoreAccommodationFragment : MortgageMoreFragment(), FieldErrorFocusHandler {

    /**
     * Assigned in initRecyclerView from onViewCreated; onFocusItemMissing reads it, so that
     * fallback must not run before the view exists.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * The fallback lambda reads addButtonItem when it runs, not when the handler is built, so it
     * targets the add-loan row from the latest buildAddLoanItems pass.
     */
    private val initialFocusHandler = InitialAccessibilityFocusHandler(this) { onFocusItemMissing(addButtonItem) }

    /**
     * Each section holds one region of the page; buildContent calls update on them, which replaces
     * a region's rows without touching the other regions.
     */
    private val headerSection = Section()
    private val nameSection = Section()
    private val accommodationSection = Section()
    private val creditsSection = Section()
    private val addedLoansSection = Section()
    private val addLoanSection = Section()
    private val primaryResidenceSection = Section()
    private val buttonsSection = Section()

    /**
     * The adapter's order fixes the screen order: header, name, type inputs, credits, added loans,
     * the add-loan row, primary residence, buttons. A section left empty takes no rows, such as
     * header and name outside borrow-more mode.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        add(headerSection)
        add(nameSection)
        add(accommodationSection)
        add(creditsSection)
        add(addedLoansSection)
        add(addLoanSection)
        add(primaryResidenceSection)
        add(buttonsSection)
    }

    /**
     * Starts as an empty item and is replaced as a whole by loadAccommodation, by the restore in
     * onCreate and by AccommodationActionHandler.
     */
    private var accommodationItem = AccommodationItem()

    private val loanItems = mutableListOf<Item<*>>()

    /**
     * mode picks which view-model collateral this page edits; index picks among previously known
     * or manually added collaterals and is also passed to save.
     */
    private val args: MortgageMoreAccommodationFragmentArgs by navArgs()
    /**
     * Set only when buildAddLoanItems adds the row; an early return there leaves the value from
     * the previous pass in place.
     */
    private var addButtonItem: OakListItem? = null

    /**
     * Set by the add-loan and edit-loan handlers before they navigate away; onStart then reloads
     * the item from the view model once and clears the flag.
     */
    private var needsReload = false

    /**
     * Only addButtonItem is handled, with offset 0. Any other target returns false so the caller
     * can fall back. A null target while addButtonItem is also null matches the first branch, but
     * then the elvis returns false. Example: a row at adapter position 12 scrolls to 12.
     */
    private fun onFocusItemMissing(target: Item<*>?): Boolean {
        val index = when (target) {
            addButtonItem -> 0
            else -> return false
        }

        recyclerView.smoothScrollToPosition(adapter.getAdapterPosition(addButtonItem ?: return false) + index)
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_view_focus_mode
    }

    /**
     * The analytics screen name is the fixed string from getScreenName, the same for all five
     * modes.
     */
    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(getScreenName())
    }

    fun getScreenName(): String {
        return "se.belleto.calritix.loan.mortgagemore.fragment.step3.MortgageMoreAccommodationFragment"
    }

    /**
     * Rebuilds accommodationItem from the collateral that the mode points to. If the view model
     * returns null, the current item is kept as it is. In borrow-more mode it also preselects how
     * the primary residence is answered.
     */
    @Suppress("SimplifyBooleanWithConstants")
    private fun loadAccommodation() {
        val mode = args.mode
        val selectedIndex = args.index
        
        val collateral: ApplicationCollateral? = when (mode) {
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION   -> viewModel().previouslyKnownCollateral(selectedIndex)
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON   -> viewModel().borrowMoreCollateral()
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> viewModel().primaryResidence()
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION   -> viewModel().manuallyAddedCollateral(selectedIndex)
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION   -> viewModel().manuallyAddingCollateral()
        }

        // Only collaterals already known to the bank and the borrow-more home forbid the
        // new-or-existing choice; the manual and dedicated-residence modes allow it.
        val allowNewOrExisting = when (mode) {
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION,
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> false
            else -> true
        }

        // Replacing the item drops any unsaved edits held in the old one. It runs on first
        // creation, after a loan step (needsReload) and on each accommodations answer.
        collateral?.let {
            accommodationItem = AccommodationItem(
                collateralId = it.existingCollateralId,
                accommodationType = it.accommodationType,
                estimatedMarketValue = it.estimatedMarketValue,
                runningCost = it.runningCost,
                loans = it.loans,
                true == it.isPrimaryResidence,
                isPrimaryResidence = true == it.isPrimaryResidence,
                hasLeaseholdFee = it.hasLeaseholdFee,
                leaseholdFee = it.leaseholdFee,
                allowNewOrExisting = allowNewOrExisting,
                name = it.name,
                credits = it.credits
            )
        }

        // Precedence: the borrow-more home itself marked primary, then a dedicated primary
        // residence in the view model, then the first candidate flagged primary, whose id is
        // stored too. Example: the home is not primary, there is no dedicated residence and the
        // candidates are [A false, B true], which gives PREVIOUSLY_KNOWN with B's id. If none
        // match, primaryResidenceType keeps its earlier value.
        if (args.mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
            val knownPrimaryResidence = viewModel().residenceCandidates()?.firstOrNull { it.isPrimaryResidence }
            if (accommodationItem.isPrimaryResidence) {
                accommodationItem.primaryResidenceType = PrimaryResidenceType.ACCOMMODATION_TO_BORROW_MORE_ON
            } else if (viewModel().primaryResidence() != null) {
                accommodationItem.primaryResidenceType = PrimaryResidenceType.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION
            } else if (knownPrimaryResidence != null) {
                accommodationItem.primaryResidenceType = PrimaryResidenceType.PREVIOUSLY_KNOWN_ACCOMMODATION
                accommodationItem.primaryResidenceId = knownPrimaryResidence.existingCollateralId
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The reload runs before loadOrBuild so that buildContent renders the fresh loans.
        // Clearing the flag lets later starts, such as coming back from the background, keep the
        // user's edits.
        if (needsReload) {
            loadAccommodation()
            needsReload = false
        }

        loadOrBuild()
    }

    /** The loads of [onStart], one a call: each answer of the bank ([handleResponse]) goes on to the next. */
    private fun loadOrBuild() {
        if (isAccommodationLoaded()) {
            buildContent()
        } else {
            // The fixed order is base info, then collaterals, then details. Example on a first
            // start with nothing loaded: requestBaseInfo; its answer leads to loadCollaterals,
            // that answer to loadDetails, and the last answer to buildContent.
            when {
                viewModel().baseInfo.value == null -> requestBaseInfo()
                viewModel().collateralsState.value == null -> viewModel().loadCollaterals()
                viewModel().details.value == null -> viewModel().loadDetails()
                else -> buildContent()
            }
        }
    }

    /**
     * True only when all three view-model values are non-null.
     */
    private fun isAccommodationLoaded() = viewModel().baseInfo.value != null && viewModel().collateralsState.value != null &&
        viewModel().details.value != null

    override fun handleResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) {
        super.handleResponse(response, exchangeId, bundledData)
        // The homes' answers as the bank keeps them fill the page.
        if (exchangeId == MortgageMoreViewModel.EXCHANGE_ACCOMMODATIONS) loadAccommodation()
        // Every other exchange, the accommodations one included, continues loadOrBuild; only the
        // save exchange is left out, so a save answer does not redraw the page.
        if (exchangeId != MortgageMoreViewModel.EXCHANGE_SAVE_ACCOMMODATIONS) loadOrBuild()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the parceled item is restored and loadAccommodation is skipped, so edits
        // made before the restart are not overwritten by view-model data. A missing entry gives an
        // empty item.
        if (savedInstanceState != null) {
            // From API 33 the typed getParcelable overload is used; older versions use the
            // deprecated untyped call.
            accommodationItem = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(KEY_SAVED_ACCOMMODATIONITEM, AccommodationItem::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable<AccommodationItem>(KEY_SAVED_ACCOMMODATIONITEM)
            }) ?: AccommodationItem()
        } else {
            loadAccommodation()
        }
    }

    override fun onResume() {
        super.onResume()

        // Tracks an analytics step on every resume. The separate accommodation pages report step
        // 4, split into known and added pages, and the borrow-more page reports step 3.
        when (args.mode) {
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION -> MortgageMoreApplicationAdobeFlowStep.ExistingAccommodationStep(
                AdobeStep.Step(4),
                "existing-accommodation",
                null,
                viewModel().analyticsData()
            ).track()

            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION,
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> MortgageMoreApplicationAdobeFlowStep.ManuallyAddedAccommodationStep(
                AdobeStep.Step(4),
                "add-accommodation",
                null,
                viewModel().analyticsData()
            ).track()

            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> MortgageMoreApplicationAdobeFlowStep.PrimaryAccommodationStep(
                AdobeStep.Step(3),
                "accommodation-details",
                null,
                viewModel().analyticsData()
            ).track()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the item under the companion key so onCreate can restore in-progress edits.
        outState.putParcelable(KEY_SAVED_ACCOMMODATIONITEM, accommodationItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is a fragment field, so its sections and rows outlive a recreated view and
        // are only reattached here.
        initRecyclerView(view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.applyWindowInsets()
    }

    @Suppress("SimplifyBooleanWithConstants")
    override fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? {
        // Borrow-more mode keeps the base header. A known accommodation is titled with its name,
        // or an empty title when the name is null, and the remaining modes use the
        // adding-accommodation string.
        return when (args.mode) {
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> super.getHeaderConfig()
            else -> FocusedHeader.FocusedHeaderConfig(when (args.mode) {
                AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION -> accommodationItem.name.orEmpty()
                else -> getString(R.string.mortgage_more_accommodation_adding_accommodation_header_title)
            }, 0, 0, true)
        }
    }

    private fun initRecyclerView(rootView: View) {
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = this@MortgageMoreAccommodationFragment.adapter
        }
    }

    /**
     * Redraws every section from accommodationItem and the view model. Calling it again replaces
     * each section's rows rather than appending, which is why the type-change callback can simply
     * call it.
     */
    private fun buildContent() {

        // Only borrow-more mode fills the step title and name; in the other modes those sections
        // stay empty.
        if (args.mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
            val headerItem = OakPageTitleStepsItem(
                step = resources.getInteger(R.integer.mortgage_more_step_counter_accommodation_to_borrow_more_on),
                maxStep = resources.getInteger(R.integer.mortgage_more_step_counter_max_steps),
                titleText = OakText(R.string.mortgage_more_accommodation_page_header)
            )
            headerSection.update(listOf(headerItem))

            val accommodationName = accommodationItem.name
            val items = mutableListOf<Item<*>>()
            // A null or empty name gives an empty list, which clears nameSection.
            if (accommodationName?.isNotEmpty() == true) {
                items += OakHeaderItem(
                    OakText(accommodationName)
                )
            }
            nameSection.update(items)
        }

        // toMutableList makes a copy, so the removals below do not change the view model's list.
        // remove drops the first matching type and does nothing when the type is absent.
        val accommodations = viewModel().baseInfo.value?.inputParams?.accommodation?.toMutableList() ?: mutableListOf()
        val filteredAccommodations = when (args.mode) {
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON,
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION -> accommodations
            // Manual modes cannot pick REAL_ESTATE; the dedicated primary residence cannot be a
            // HOLIDAY_HOUSE.
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION,
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> {
                accommodations.also { it.remove(AccommodationType.REAL_ESTATE)  }
            }
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> {
                accommodations.also { it.remove(AccommodationType.HOLIDAY_HOUSE) }
            }
        }

        // Accommodation input items
        val accommodationItems = mutableListOf<Item<*>>()
        // Callbacks write straight into accommodationItem. The three cost and fee callbacks also
        // pass the item to AccommodationActionHandler, which only reassigns it for those actions.
        // A type change rebuilds the whole page because the add-loan row depends on the type.
        accommodationItems += AccommodationListItem(
            accommodationTypes = filteredAccommodations.toList(),
            accommodationItem = accommodationItem,
            accommodationMode = args.mode,
            realEstateName = null,
            holidayHouseName = null,
            isSelectedForLoan = args.mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON,
            marketValueChanged = { accommodationItem.estimatedMarketValue = it },
            runningCostChanged = { accommodationItem.runningCost = it; AccommodationActionHandler(this, AccommodationActionCallback.UPDATE_RUNNING_COST)(accommodationItem) },
            hasLeaseholdFeeChanged = { accommodationItem.hasLeaseholdFee = it; AccommodationActionHandler(this, AccommodationActionCallback.UPDATE_HAS_LEASEHOLDFEE)(accommodationItem) },
            leaseholdFeeChanged = { accommodationItem.leaseholdFee = it; AccommodationActionHandler(this, AccommodationActionCallback.UPDATE_LEASEHOLDFEE)(accommodationItem) },
            onAccommodationTypeChanged = { accommodationItem.accommodationType = it; buildContent() }
        )
        accommodationSection.update(accommodationItems)

        // Credits
        val creditItems = mutableListOf<Item<*>>()
        // Credits are listed read-only, each with a clearing number and agreement id line and an
        // amount. Null or empty credits leave only the trailing space item.
        accommodationItem.credits?.let { credits ->
            if(credits.isNotEmpty()) {
                creditItems += OakSpaceItem(OakSpacingSize.DOUBLE)
                creditItems += OakTextViewListItem(
                    OakText(R.string.mortgage_more_accommodation_mortgages_header),
                    R.style.OakL2,
                    R.color.oak_alias_text_high
                )
                creditItems += OakSpaceItem(OakSpacingSize.DEFAULT)
                creditItems += OakFullBleedDividerItem()
                credits.forEach {
                    creditItems += OakListItem(
                        firstLineConfig = MaxTextConfig.create(OakText(R.string.mortgage_more_mortgages)),
                        secondLineConfig = MaxTextConfig.create(OakText(getString(R.string.mortgage_more_loan_credit_label_format, it.clearingNumber, it.agreementId))),
                        rightValueConfig = MaxValueConfig.create(
                            OakText(getString(R.string.generic_amount_format, it.amount?.value)),
                        )
                    )
                }
            }
        }
        creditItems += OakSpaceItem(OakSpacingSize.DEFAULT)
        creditsSection.update(creditItems)

        // Added loans
        addedLoansSection.update(buildAddedLoanItems())

        // Add mortgage input items
        addLoanSection.update(buildAddLoanItems())

        // Primary residence
        primaryResidenceSection.update(buildPrimaryResidenceItems())

        // Buttons
        val buttonsItems = mutableListOf<Item<*>>()
        // Both primary buttons send CONFIRM; only the label differs, save in the four editing
        // modes and continue in borrow-more mode.
        val primaryButton = when (args.mode) {
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION,
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION,
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> ButtonConfig(
                text = OakText(R.string.generic_save),
                onClick = ButtonActionHandler(this, ButtonActionCallback.CONFIRM)
            )
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> ButtonConfig(
                text = OakText(R.string.generic_continue),
                onClick = ButtonActionHandler(this, ButtonActionCallback.CONFIRM)
            )
        }
        // Remove is offered only for a manually added accommodation and cancel only in borrow-more
        // mode; the other modes show no secondary button.
        val secondaryButton = when (args.mode) {
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION -> ButtonConfig(
                text = OakText(R.string.generic_remove),
                onClick = ButtonActionHandler(this, ButtonActionCallback.REMOVE)
            )
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION,
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION,
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> null
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON -> ButtonConfig(
                text = OakText(R.string.generic_cancel),
                onClick = ButtonActionHandler(this, ButtonActionCallback.CANCEL)
            )
        }
        buttonsItems += OakSpaceItem(OakSpacingSize.DOUBLE)
        buttonsItems += OakButtonsItem(
            combination = Combination.TEXT_PRIMARY,
            secondaryButton = secondaryButton,
            primaryButton = primaryButton
        )
        buttonsItems += OakSpaceItem(OakSpacingSize.DEFAULT)

        buttonsSection.update(buttonsItems)
    }

    /**
     * Used when the borrow-more home is chosen as primary: clears the draft, drops any dedicated
     * primary residence and stores a copy of the borrow-more collateral flagged primary.
     */
    private fun resetToPrimaryResidence() {
        viewModel().resetDraft()
        viewModel().setPrimaryResidence(null)
        viewModel().updateCollateral(viewModel().borrowMoreCollateral().copy(isPrimaryResidence = true))
    }

    /**
     * Clears the draft and creates a dedicated primary residence, named from a string resource,
     * only when none exists, so an existing one and its data are kept.
     */
    private fun createPrimaryResidence() {
        viewModel().resetDraft()
        if (viewModel().primaryResidence() == null) {
            viewModel().setPrimaryResidence(
                ApplicationCollateral(
                    name = getString(R.string.mortgage_more_primary_residence),
                    isPrimaryResidence = true
                )
            )
        }
    }

    private fun buildPrimaryResidenceItems(): MutableList<Item<*>> = mutableListOf<Item<*>>().apply {
        val mode = args.mode

        // Shown only in borrow-more mode and when the view model allows the selection. isSingle is
        // true when the candidates are null or empty. The borrow-more option is offered only if
        // neither the selected home nor the borrow-more collateral is a holiday house.
        if (viewModel().showPrimaryResidenceSelection() && mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
            add(PrimaryResidenceSelectionListItem(
                accommodationItem = accommodationItem,
                isApplicant = !viewModel().isRoleCoApplicant,
                isSingle = viewModel().residenceCandidates().isNullOrEmpty(),
                offersBorrowMoreOption = !viewModel().isHolidayHomeSelected() &&
                    viewModel().borrowMoreCollateral().accommodationType != AccommodationType.HOLIDAY_HOUSE,
                hasCoApplicant = viewModel().hasCoApplicant(),
                existingCollaterals = viewModel().residenceCandidates()
            ))
        }
    }

    private fun buildAddedLoanItems(): MutableList<Item<*>> = mutableListOf<Item<*>>().apply {
        
        // Overwrites the item's loans with the view model's current list for the mode, so loans
        // added or edited on a loan step appear here. A null collateral gives null loans.
        accommodationItem.loans = when (args.mode) {
            AccommodationMode.PREVIOUSLY_KNOWN_ACCOMMODATION   -> viewModel().previouslyKnownCollateral(args.index)
            AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON       -> viewModel().borrowMoreCollateral()
            AccommodationMode.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> viewModel().primaryResidence()
            AccommodationMode.MANUALLY_ADDED_ACCOMMODATION -> viewModel().manuallyAddedCollateral(args.index)
            AccommodationMode.MANUALLY_ADDING_ACCOMMODATION -> viewModel().manuallyAddingCollateral()
        }?.loans

        accommodationItem.loans?.let { loanItem ->
            if (loanItem.isNotEmpty()) {
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakTextViewListItem(
                    OakText(R.string.mortgage_more_accommodation_added_mortgages_header),
                    R.style.OakL2,
                    R.color.oak_alias_text_high
                ))
                add(OakSpaceItem(OakSpacingSize.DEFAULT))
                add(OakFullBleedDividerItem())
                // i is the loan's position in the list, and it is passed to the loan editor to say
                // which loan to open.
                loanItem.forEachIndexed { i, it ->
                    val addedLoansItem = OakListItem(
                        firstLineConfig = MaxTextConfig.create(OakText(it.bankName ?: it.loanLender?.let { getString(it.label) })),
                        secondLineConfig = MaxTextConfig.create(OakText(buildLoanTitle(it, applicant = viewModel().applicant()?.firstName.orEmpty(), coApplicant = viewModel().coApplicant()?.firstName.orEmpty()))),
                        rightValueConfig = MaxValueConfig.create(OakText(it.cost?.let { getString(R.string.generic_negative_amount_format, Convert.toText(Convert.parseAmount(it))) })),
                        onItemClick = AccommodationItemClickAction(this@MortgageMoreAccommodationFragment, i)
                    )
                    loanItems += addedLoansItem
                    add(addedLoansItem)
                    add(OakFullBleedDividerItem())
                }
            }
        }

    }

    private fun buildAddLoanItems(): MutableList<Item<*>> = mutableListOf<Item<*>>().apply {
        when (accommodationItem.accommodationType) {
            AccommodationType.REAL_ESTATE,
            AccommodationType.HOLIDAY_HOUSE,
            AccommodationType.CONDOMINIUM -> {
                // Loans can only be added to real estate, holiday houses and condominiums, and not
                // when mortgages have been added from multiple lenders
                val itemLoans = accommodationItem.loans.orEmpty().groupBy { it.loanLender }.let { groups ->
                    groups.mapValues { it.value.size }
                }
                if (itemLoans.keys.size > 1) {
                    return this
                }
            }
            else -> return this
        }

        // Null lists count as empty; the question wording changes only when there are neither
        // loans nor credits.
        val hasNoLoans = accommodationItem.loans?.isEmpty() ?: true
        val hasNoCredits = accommodationItem.credits?.isEmpty() ?: true

        add(OakDetailHeaderItem(OakText(when {
            hasNoLoans && hasNoCredits -> R.string.mortgage_more_accommodation_add_mortgage_question_no_loans_or_credits
            else -> R.string.mortgage_more_accommodation_add_mortgage_question
        })))
        add(OakFullBleedDividerItem())
        // Stored in the field so the focus fallback can scroll to this row.
        addButtonItem = OakListItem (
            leftDrawable = R.drawable.oak_ic_add_circle,
            firstLineConfig = MaxTextConfig.create(OakText(R.string.mortgage_more_accommodation_add_mortgage_button)),
            onItemClick = ButtonActionHandler(this@MortgageMoreAccommodationFragment, ButtonActionCallback.ADD_LOAN)
        ).also { add(it) }
    }

    sealed class ButtonActionCallback {
        object ADD_LOAN : ButtonActionCallback()
        object CANCEL : ButtonActionCallback()
        object CONFIRM : ButtonActionCallback()
        object REMOVE : ButtonActionCallback()
    }

    /**
     * Actions carried by AccommodationActionHandler; the three update actions are the ones the
     * input callbacks pass.
     */
    private sealed interface AccommodationActionCallback {
        data object OPEN_TEMPLATE : AccommodationActionCallback
        data object LOAD_UPDATED_MARKET_VALUE : AccommodationActionCallback
        data object UPDATE_RUNNING_COST : AccommodationActionCallback
        data object UPDATE_HAS_LEASEHOLDFEE : AccommodationActionCallback
        data object UPDATE_LEASEHOLDFEE : AccommodationActionCallback
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val KEY_SAVED_ACCOMMODATIONITEM = "savedAccommodationItem"
    }

    /**
     * Being a data class, two handlers compare equal when fragment and action match, even when
     * they were built on separate buildContent passes.
     */
    private data class ButtonActionHandler(
        private val fragment: MortgageMoreAccommodationFragment,
        private val action: ButtonActionCallback
    ): () -> Unit {
        override fun invoke() {
            when (action) {
                ButtonActionCallback.ADD_LOAN -> {
                    // The accommodation is reloaded when returning from the loan step
                    fragment.needsReload = true
                    // The new collateral carries only the current id, which can be null for an
                    // accommodation not yet saved.
                    fragment.navigateToAddLoan(
                        applicationCollateral = ApplicationCollateral(existingCollateralId = fragment.accommodationItem.collateralId)
                    )
                }
                ButtonActionCallback.CANCEL -> {
                    // Cancel reports a false result and remove a true one before leaving the page.
                    fragment.viewModel().setResult(false)
                    fragment.navigateBack()
                }
                ButtonActionCallback.REMOVE -> {
                    // Removes by collateral id.
                    fragment.viewModel().removeApplicationCollateral(fragment.accommodationItem.collateralId ?: "")
                    fragment.viewModel().setResult(true)
                    fragment.navigateBack()
                }
                ButtonActionCallback.CONFIRM -> {
                    if (fragment.args.mode == AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) {
                        // Apply the selected primary residence before leaving the step
                        when (fragment.accommodationItem.primaryResidenceType) {
                            PrimaryResidenceType.ACCOMMODATION_TO_BORROW_MORE_ON -> fragment.resetToPrimaryResidence()
                            PrimaryResidenceType.DEDICATED_PRIMARY_RESIDENCE_ACCOMMODATION -> fragment.createPrimaryResidence()
                            else -> Unit
                        }
                    }
                    // This navigates back first and calls save afterwards. The home to borrow more on is the flow's
                    // step after the personal information: its save goes on to the next step instead.
                    if (fragment.args.mode != AccommodationMode.ACCOMMODATION_TO_BORROW_MORE_ON) fragment.navigateBack()
                    fragment.viewModel().save(fragment.accommodationItem, fragment.args.mode, fragment.args.index)
                }
            }
        }
    }

    /**
     * Opens the loan editor for the loan at index and sets needsReload so onStart picks up the
     * edited loan on return.
     */
    private data class AccommodationItemClickAction(
        private val fragment: MortgageMoreAccommodationFragment,
        private val index: Int
    ): () -> Unit {
        override fun invoke() {
            // Open edit Loan fragment
            fragment.needsReload = true
            fragment.findNavController().navigate(
                MortgageMoreAccommodationFragmentDirections.actionMortgageMoreAccommodationFragmentToMortgageMoreLoanFragment(
                    index = index
                )
            )
        }
        
    }

    private data class AccommodationActionHandler(
        private val fragment: MortgageMoreAccommodationFragment,
        private val action: AccommodationActionCallback,
    ): (AccommodationItem) -> Unit {
        override fun invoke(item: AccommodationItem) {
            // Every action first makes the passed item the fragment's current one; for the three
            // update actions that is all that happens.
            fragment.accommodationItem = item
            when (action) {
                AccommodationActionCallback.LOAD_UPDATED_MARKET_VALUE -> {
                    // Asks the view model for a list price; the result arrives through the view
                    // model, not through this handler.
                    fragment.viewModel().loadListPrice()
                }
                AccommodationActionCallback.OPEN_TEMPLATE -> {
                    fragment.findNavController().navigate(
                        MortgageMoreAccommodationFragmentDirections.accommodationTemplateAction()
                    )
                }
                AccommodationActionCallback.UPDATE_RUNNING_COST,
                AccommodationActionCallback.UPDATE_HAS_LEASEHOLDFEE,
                AccommodationActionCallback.UPDATE_LEASEHOLDFEE -> Unit
            }
        }
    }
}
