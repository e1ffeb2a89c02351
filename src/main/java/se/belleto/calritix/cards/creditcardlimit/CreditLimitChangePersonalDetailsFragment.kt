/*
 * Builds the first page of the credit limit change form as one RecyclerView list: the chosen card,
 * monthly income, employment, housing, adults, children and phone number, then Cancel and Continue
 * buttons. The fragment shares its view model with the activity, so the form state belongs to the
 * activity and not to this screen. Each form part is a fixed Section that stays empty until a
 * setup method or showContent passes it items. The fragment collects the view model's uiState to
 * fill the card rows and rebuild the four pickers on every emission, and collects its effects to
 * close the flow. Validation and focus helpers let the first invalid field get screen reader
 * focus.
 */
package se.belleto.calritix.cards.creditcardlimit

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import java.util.Objects
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.accessibility.focusSectionWithDelay
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.creditcardlimit.format.CreditLimitFormatter
import se.belleto.calritix.cards.creditcardlimit.model.EmploymentType
import se.belleto.calritix.cards.creditcardlimit.model.HousingType
import se.belleto.calritix.cards.creditcardlimit.ui.EntercardCustomerServiceMessage
import se.belleto.calritix.cards.creditcardlimit.ui.ValueSelectionBottomSheetFragment
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeViewModel
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitEffect
import se.belleto.calritix.cards.extensions.applyRecyclerDefaults
import se.belleto.calritix.cards.extensions.observeBackNavigation
import se.belleto.calritix.cards.view.oakcomponentsitems.EditTextItem
import se.belleto.calritix.cards.overview.details.debit.addItem
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakPickerItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Credit Card Limit Fragment - Step 1: Personal Details
 * Shows the selected card and asks for monthly income, employment type, housing type, household members and phone number
 */
class CreditLimitChangePersonalDetailsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the activity, so every fragment in the same activity that asks for this view model
     * gets the same instance and sees the same request and selected card.
     */
    internal val viewModel: CreditLimitChangeViewModel by activityViewModels()
    /**
     * Set only at the end of onViewCreated and cleared in onDestroyView, so code that reads it
     * through a safe call does nothing while there is no view.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Created once per fragment instance and kept across view recreation; the adapter holds these
     * sections in a fixed order, and the setup methods only change what is inside them.
     */
    internal val cardSection = Section()
    internal val incomeSection = Section()
    internal val employmentSection = Section()
    internal val housingSection = Section()
    internal val adultsSection = Section()
    internal val childrenSection = Section()
    internal val phoneSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and the toolbar's close button both go to navigateBack, so every way out
        // behaves the same.
        observeBackNavigation(activity, viewLifecycleOwner, ::navigateBack)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = binding.recyclerView
        val toolbar = binding.toolbar

        val toolbarTitle = OakText(R.string.card_change_credit_limit_title)
        // isFromCardPicker is read once here; a dialog-style toolbar is used when the flow started
        // from the card picker, a normal one otherwise.
        if (viewModel.uiState.value.isFromCardPicker) {
            toolbar.setupDialogToolbar(toolbarTitle) {
                navigateBack()
            }
        } else {
            toolbar.setupToolbar(toolbarTitle) {
                navigateBack()
            }
        }

        // Build adapter with all sections
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            // Page title / stepper
            add(
                OakPageTitleStepsItem(
                    step = 1,
                    maxStep = 3,
                    titleText = OakText(R.string.card_change_credit_limit_your_details)
                )
            )

            // Selected card and monthly income
            add(cardSection)
            // The sections are empty at this point; showContent fills cardSection and the setup
            // methods fill the others, with no need to touch the adapter again.
            add(incomeSection)

            // Employment
            add(
                OakSpaceItem(
                    spacingSize = OakSpacingSize.DOUBLE
                )
            )
            add(employmentSection)
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

            // Housing
            add(housingSection)
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

            // Adults in household
            add(adultsSection)
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

            // Children in household
            add(childrenSection)
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

            // Phone number
            add(phoneSection)

            // Space between phone input and buttons
            add(
                OakSpaceItem(
                    spacingSize = OakSpacingSize.DOUBLE
                )
            )

            // Cancel and Continue buttons
            add(
                OakButtonsItem(
                    combination = Combination.TEXT_PRIMARY,
                    primaryButton = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        onClick = ::onContinueClicked
                    ),
                    secondaryButton = ButtonConfig(
                        text = OakText(R.string.generic_cancel),
                        onClick = ::navigateBack
                    )
                )
            )

            // Space between buttons and customer service message
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

            // Customer service message
            add(EntercardCustomerServiceMessage.createCustomerServiceMessage(requireContext()))

            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        }

        // The adapter is attached before any section gets items, so later section changes appear
        // in a list that is already showing.
        recyclerView.adapter = adapter

        // Initialize empty fields
        setupMonthlyIncomeField(null)
        // The state collector below does not rebuild these two text fields; they are built here
        // once with no error, and only the pickers follow each state emission.
        setupPhoneNumberField(null)

        // Apply default RecyclerView settings
        recyclerView.applyRecyclerDefaults()

        // Stored after the adapter is attached, so focusing a section through binding can find a
        // RecyclerView with content.
        this.binding = binding

        // Observe ViewModel state
        viewLifecycleOwner.lifecycleScope.launch {
            // observeState and observeEffects each suspend inside repeatOnLifecycle, so they run
            // in separate coroutines; within one coroutine the second would never start.
            observeState()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            observeEffects()
        }
    }

    private fun navigateBack() {
        // Going back to the picker sends NavigateBackToCardPicker before popping the back stack;
        // when the flow was not started from the picker, the whole activity finishes.
        if (viewModel.uiState.value.isFromCardPicker) {
            // Return to card picker screen
            viewModel.handleAction(CreditLimitChangeAction.NavigateBackToCardPicker)
            findNavController().popBackStack()
        } else {
            // Finish activity
            requireActivity().finish()
        }
    }

    private suspend fun observeState() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                // mapNotNull skips states that have no selected card, so the card rows stay empty
                // until a card is set; showContent does not suspend, so each card is fully shown
                // before the next one is taken.
                viewModel.uiState.mapNotNull { it.selectedCard }.collectLatest { card ->
                    showContent(card)
                }
            }
            launch {
                viewModel.uiState.collect { state ->
                    val refreshCard = Ref.BooleanRef()
                    // A new BooleanRef is made for each emission, so the flag reset in
                    // refreshSectionIfChanged affects only this emission.
                    refreshCard.element = state.refreshCardSection
                    // All four pickers are rebuilt on each emission with the request's current
                    // values and no error argument, so any error shown on a picker lasts only
                    // until the next state emission.
                    setupEmploymentPickerSection(employmentType = state.request.employmentType)
                    setupHousingPickerSection(housingType = state.request.housingType)
                    setupAdultsPickerSection(adults = state.request.numberOfAdultsInHousehold)
                    setupChildrenPickerSection(children = state.request.numberOfChildrenInHousehold)
                    refreshSectionIfChanged(refreshCard = refreshCard, section = cardSection)
                }
            }
        }
    }

    private suspend fun observeEffects() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Only CloseFlow is handled; any other effect is ignored here.
            viewModel.effects.collect { effect ->
                if (effect is CreditLimitEffect.CloseFlow) {
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * Produces two rows: the card name and number, then the credit limit with the available amount
     * under it, each with a spoken description.
     */
    private fun showContent(card: CreditCard) {
        val list = mutableListOf<Group>()

        // Header
        list.add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.cards_card), null),
                rightValueConfig = MaxValueConfig(OakText(card.name)),
                rightSubValueConfig = MaxValueConfig(OakText(card.number)),
                contentDescription = OakText("${getString(R.string.cards_card)}, ${card.name} ${
                    CardsAccessibility.maskCardNumber(ApplicationContext.context!!, card.number)
                }")
            )
        )

        // Credit Limit Row
        val availableText = CreditLimitFormatter.formatAvailable(card)
        // isUnconfirmed is false, so the limit is shown as the card's current limit.
        val creditLimitText = CreditLimitFormatter.formatCreditLimit(card, isUnconfirmed = false)
        list.add(
            OakListItem(
                firstLineConfig = TextConfig(OakText(R.string.credit_card_credit_limit_text), null),
                rightValueConfig = MaxValueConfig(OakText(creditLimitText)),
                rightSubValueConfig = MaxValueConfig(OakText(availableText)),
                contentDescription = OakText("${getString(R.string.credit_card_credit_limit_text)} $creditLimitText $availableText")
            )
        )
        // The list is copied and passed with detectMoves set to true, so the section compares the
        // new rows with the old ones instead of simply swapping them.
        cardSection.update(list.toList(), true)
    }

    /**
     * Moves screen reader focus to section only when the flag is true, then clears the flag, so
     * the same Ref cannot trigger a second focus later.
     */
    private fun refreshSectionIfChanged(refreshCard: Ref.BooleanRef, section: Section) {
        if (refreshCard.element) {
            updateSectionAccessibility(section)
        }
        refreshCard.element = false
    }

    internal fun updateSectionAccessibility(section: Section) {
        // A zero delay still goes through focusSectionWithDelay; without a binding the safe calls
        // make this do nothing.
        binding?.recyclerView?.focusSectionWithDelay(section, 0L)
    }

    /**
     * A null adults count shows the nothing-selected text, and a null error adds no error line;
     * for example, adults = 2 with no error gives the subtitle formatHouseholdCount(2) and no
     * error line.
     */
    internal fun setupAdultsPickerSection(
        adults: Int? = null,
        error: String? = null
    ) {
        adultsSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_adults_in_household),
                subtitleConfig = adults?.let { CreditLimitFormatter.formatHouseholdCount(it) }.toPickerTextConfig(),
                errorMessageConfig = error?.let { TextConfig(OakText(error)) },
                onClick = { showAdultsInHouseholdDialog() }
            )
        )
    }

    /**
     * Works like the adults picker: a null children count shows the nothing-selected text, and a
     * non-null error is shown under it.
     */
    internal fun setupChildrenPickerSection(
        children: Int? = null,
        error: String? = null
    ) {
        // Children picker
        childrenSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_children_in_household),
                subtitleConfig = children?.let { CreditLimitFormatter.formatHouseholdCount(it) }.toPickerTextConfig(),
                errorMessageConfig = error?.let { TextConfig(OakText(error)) },
                onClick = { showChildrenInHouseholdDialog() }
            )
        )
    }

    /**
     * The subtitle is the employment type's string resource, or the nothing-selected text when no
     * type has been chosen.
     */
    internal fun setupEmploymentPickerSection(
        employmentType: EmploymentType? = null,
        error: String? = null
    ) {
        employmentSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_employment),
                subtitleConfig = employmentType?.let { getString(it.textResId) }.toPickerTextConfig(),
                errorMessageConfig = error?.let { TextConfig(OakText(error)) },
                onClick = ::showSelectEmploymentTypeDialog
            )
        )
    }

    /**
     * The subtitle is the housing type's string resource, or the nothing-selected text when no
     * type has been chosen.
     */
    internal fun setupHousingPickerSection(
        housingType: HousingType? = null,
        error: String? = null
    ) {
        housingSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_housing),
                subtitleConfig = housingType?.let { getString(it.textResId) }.toPickerTextConfig(),
                errorMessageConfig = error?.let { TextConfig(OakText(error)) },
                onClick = ::showSelectHousingTypeDialog
            )
        )
    }

    /**
     * The field reads its text through textProvider, which gives an empty string when the provider
     * result is null; input is numeric and limited to 9 characters.
     */
    internal fun setupMonthlyIncomeField(error: String?) {
        val incomeTitle = getString(R.string.card_change_credit_limit_monthly_income)
        val kr = getString(R.string.generic_kr_per_month)
        // The id hashes the item class with the title resource, so each build of this field gets
        // the same id and is matched as the same item.
        incomeSection.addItem(
            EditTextItem(
                textProvider = { PersonalDetailsFunction0(this, 1)() as String? ?: "" },
                title =  incomeTitle,
                helperText = kr,
                errorText = error,
                inputType = InputType.TYPE_CLASS_NUMBER,
                maxLength = 9,
                onInputChange = { PersonalDetailsFunction1(this, 2)(it) },
                errorValidator = { PersonalDetailsFunction1(this, 3)(it) as String? },
                id = Objects.hash(
                    EditTextItem::class.java,
                    R.string.card_change_credit_limit_monthly_income
                ).toLong()
            )
        )
    }

    /**
     * Phone keyboard input limited to 13 characters; besides change and error handlers this field
     * also passes an input formatter, and like the income field it keeps a fixed id.
     */
    internal fun setupPhoneNumberField(error: String?) {
        val phoneNumberTitle = getString(R.string.card_change_credit_limit_phone_number)
        phoneSection.addItem(
            EditTextItem(
                textProvider = { PersonalDetailsFunction0(this, 2)() as String? ?: "" },
                title = phoneNumberTitle,
                errorText = error,
                inputType = InputType.TYPE_CLASS_PHONE,
                maxLength = 13,
                onInputChange = { PersonalDetailsFunction1(this, 8)(it) },
                errorValidator = { PersonalDetailsFunction1(this, 9)(it) as String? },
                inputFormatter = PersonalDetailsFunction1(this, 10),
                id = Objects.hash(EditTextItem::class.java, R.string.card_change_credit_limit_phone_number).toLong()
            )
        )
    }

    /**
     * Returns the error text to show, or null when the number is valid. Blank input gives the
     * not-entered message. Input shorter than 8 characters, or not matching a leading digit or
     * plus followed only by digits, gives the invalid message. Examples: "+46701234" (9
     * characters) gives null, "0701234" (7) is too short, and "070-123456" fails because of the
     * dash.
     */
    internal fun validatePhoneNumber(phoneNumber: String?): String? {
        return if (phoneNumber.isNullOrBlank()) {
            getString(R.string.card_change_credit_limit_error_generic_non_entered)
        } else if (phoneNumber.length < 8 || !phoneNumber.matches(Regex("^([0-9]|\\+)[0-9]+$"))) {
            getString(R.string.card_change_credit_limit_phone_number_invalid)
        } else {
            null
        }
    }

    /**
     * Employment options use sortedListForDisplay, while housing below uses the enum's declaration
     * order; both dialogs label options with the value's textResId.
     */
    private fun showSelectEmploymentTypeDialog() {
        // showNow commits the bottom sheet at once on the child fragment manager, under the same
        // tag the housing dialog uses.
        ValueSelectionBottomSheetFragment(
            title = R.string.card_change_credit_limit_employment,
            values = EmploymentType.sortedListForDisplay,
            onSelected = { employment -> PersonalDetailsFunction1(this, 7)(employment) },
            findString = { getString(it.textResId) }
        ).showNow(childFragmentManager, "OAK_BOTTOM_SHEET")
    }

    /**
     * Offers every HousingType entry in declaration order.
     */
    private fun showSelectHousingTypeDialog() {
        ValueSelectionBottomSheetFragment(
            title = R.string.card_change_credit_limit_housing,
            values = HousingType.entries,
            onSelected = { housing -> PersonalDetailsFunction1(this, 1)(housing) },
            findString = { getString(it.textResId) }
        ).showNow(childFragmentManager, "OAK_BOTTOM_SHEET")
    }

    private fun showAdultsInHouseholdDialog() {
        // Opening the adults dialog goes through PersonalDetailsFunction0 with the argument 3.
        PersonalDetailsFunction0(this, 3)()
    }

    private fun showChildrenInHouseholdDialog() {
        // Opening the children dialog goes through PersonalDetailsFunction0 with the argument 4.
        PersonalDetailsFunction0(this, 4)()
    }

    private fun onContinueClicked() {
        // Continue goes through PersonalDetailsFunction0 with the argument 0.
        PersonalDetailsFunction0(this, 0)()
    }

    /** Shows the picker [field] again with the state's value and without its error. */
    internal fun clearFieldError(field: Section) = with(viewModel.uiState.value.request) {
        // Sections are compared by equality; the else branch handles childrenSection and any other
        // Section passed in, so passing cardSection or phoneSection rebuilds the children picker.
        when (field) {
            employmentSection -> setupEmploymentPickerSection(employmentType)
            housingSection -> setupHousingPickerSection(housingType)
            adultsSection -> setupAdultsPickerSection(numberOfAdultsInHousehold)
            else -> setupChildrenPickerSection(numberOfChildrenInHousehold)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view; after this,
        // updateSectionAccessibility does nothing.
        binding = null
    }

    companion object {
        /** Marks the form invalid; the first field found invalid is the one a screen reader goes to. */
        internal fun markInvalid(isValid: Ref.BooleanRef, fragment: CreditLimitChangePersonalDetailsFragment, field: Section) {
            // isValid must start as true for focus to move at all; when it starts as false, every
            // call only keeps it false.
            if (isValid.element) fragment.updateSectionAccessibility(field)
            isValid.element = false
        }

        /**
         * Turns a nullable subtitle into picker text, so null becomes the nothing-selected string.
         */
        private fun String?.toPickerTextConfig(): TextConfig {
            val text = this?.let { OakText(it) }
                ?: OakText(R.string.cards_nothing_selected)
            return TextConfig(text)
        }
    }
}
