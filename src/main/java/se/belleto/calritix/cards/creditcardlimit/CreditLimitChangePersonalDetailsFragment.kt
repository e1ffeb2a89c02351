package se.belleto.calritix.cards.creditcardlimit

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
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
import se.belleto.calritix.cards.accessibility.setSectionAccessibility
import se.belleto.calritix.cards.common.model.api.CreditCard
import se.belleto.calritix.cards.creditcardlimit.format.CreditLimitFormatter
import se.belleto.calritix.cards.creditcardlimit.model.EmploymentType
import se.belleto.calritix.cards.creditcardlimit.model.HousingType
import se.belleto.calritix.cards.creditcardlimit.ui.EntercardCustomerServiceMessage
import se.belleto.calritix.cards.creditcardlimit.ui.ValueSelectionBottomSheetFragment
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeAction
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeEffect
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeViewModel
import se.belleto.calritix.cards.extensions.applyRecyclerDefaults
import se.belleto.calritix.cards.extensions.observeBackNavigation
import se.belleto.calritix.cards.view.oakcomponentsitems.EditTextItem
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbarTitleOnly
import se.belleto.calritix.core.ui.extensions.setToolbarTitleWithBack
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
import se.belleto.calritix.ui.text.OakErrorMessage
import se.belleto.calritix.ui.utils.OakText

/**
 * Credit Card Limit Fragment - Step 1: Personal Details
 * Shows the selected card and asks for monthly income, employment type, housing type, household members and phone number
 */
internal class CreditLimitChangePersonalDetailsFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The view model is shared with the activity, so all steps of the flow and the card picker
     * read and write the same state.
     */
    private val viewModel: CreditLimitChangeViewModel by activityViewModels()
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * Each field lives in its own Section, so one field can be rebuilt without touching the rest
     * of the list.
     */
    private val cardSection = Section()
    private val incomeSection = Section()
    private val employmentSection = Section()
    private val housingSection = Section()
    private val adultsSection = Section()
    private val childrenSection = Section()
    private val phoneSection = Section()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // System back uses the same routing as the toolbar and the Cancel button.
        activity.observeBackNavigation(viewLifecycleOwner, ::navigateBack)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val recyclerView = binding.recyclerView
        val toolbar = binding.toolbar

        val toolbarTitle = OakText(R.string.card_change_credit_limit_title)
        // The toolbar style depends on the entry point. From the card picker there is a title
        // only; otherwise a back arrow is shown. Both run the same navigateBack.
        if (viewModel.state.value.isFromCardPicker) {
            toolbar.setToolbarTitleOnly(toolbarTitle) {
                navigateBack()
            }
        } else {
            toolbar.setToolbarTitleWithBack(toolbarTitle) {
                navigateBack()
            }
        }

        // Build adapter with all sections
        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            // Page title / stepper
            add(
                OakPageTitleStepsItem(
                    currentStep = 1,
                    totalSteps = 3,
                    title = OakText(R.string.card_change_credit_limit_your_details)
                )
            )

            // Selected card and monthly income
            add(cardSection)
            add(incomeSection)

            // Employment
            add(
                OakSpaceItem(
                    spacingSize = OakSpacingSize.DOUBLE
                )
            )
            add(employmentSection)
            // Each picker section is followed by a double space, so every field has the same
            // vertical gap.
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
                    buttonCombo = Combination.TEXT_PRIMARY,
                    primaryText = ButtonConfig(
                        text = OakText(R.string.generic_cancel),
                        clickListener = ::navigateBack
                    ),
                    secondaryText = ButtonConfig(
                        text = OakText(R.string.generic_continue),
                        clickListener = ::onContinueClicked
                    )
                )
            )

            // Space between buttons and customer service message
            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))

            // Customer service message
            add(EntercardCustomerServiceMessage.createCustomerServiceMessage(requireContext()))

            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
        }

        recyclerView.adapter = adapter

        // Initialize empty fields
        setupMonthlyIncomeField(null)
        setupPhoneNumberField(null)

        // Apply default RecyclerView settings
        recyclerView.applyRecyclerDefaults()

        // The binding is stored only after the adapter and fields are set up. It is cleared in
        // onDestroyView so the fragment does not hold the destroyed view hierarchy.
        this.binding = binding

        // Observe ViewModel state
        viewLifecycleOwner.lifecycleScope.launch {
            observeState()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            observeEffects()
        }
    }

    private fun navigateBack() {
        // From the card picker, the view model is asked to go back to the picker. Otherwise this
        // screen is the first one, so the whole activity finishes.
        if (viewModel.state.value.isFromCardPicker) {
            // Return to card picker screen
            viewModel.handleAction(CreditLimitChangeAction.NavigateBackToCardPicker)
        } else {
            // Finish activity
            requireActivity().finish()
        }
    }

    private suspend fun observeState() {
        // Both collectors run only while the view is at least STARTED and are cancelled when it
        // stops. They start again on return and pick up the current state.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch {
                // Only states that have a selected card redraw the card rows. collectLatest drops
                // an unfinished redraw when a newer card arrives.
                viewModel.state.mapNotNull { it.selectedCard }.collectLatest { card ->
                    showContent(card)
                }
            }
            launch {
                // Every state emission rebuilds all four pickers from the state values, so a
                // picker shows whatever the view model holds, not a choice made locally.
                viewModel.state.collect { state ->
                    val refreshCard = Ref.BooleanRef()
                    refreshCard.element = state.refreshCardSection
                    setupEmploymentPickerSection(employmentType = state.employmentType)
                    setupHousingPickerSection(housingType = state.housingType)
                    setupAdultsPickerSection(adults = state.adultsInHousehold)
                    setupChildrenPickerSection(children = state.childrenInHousehold)
                    // The card section's accessibility is refreshed only when the state sets
                    // refreshCardSection. The flag is copied into a local ref first, so the reset
                    // inside refreshSectionIfChanged never changes the state object.
                    refreshSectionIfChanged(refreshCard = refreshCard, section = cardSection)
                }
            }
        }
    }

    private suspend fun observeEffects() {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.effects.collect { effect ->
                if (effect is CreditLimitChangeEffect.CloseFlow) {
                    requireActivity().finish()
                }
            }
        }
    }

    private fun showContent(card: CreditCard) {
        val list = mutableListOf<Group>()

        // Header
        list.add(
            OakListItem(
                textConfig = TextConfig(OakText(R.string.cards_card), null),
                valueConfig = MaxValueConfig.create(OakText(card.name)),
                secondaryValueConfig = MaxValueConfig.create(OakText(card.cardNumber)),
                description = OakText("${getString(R.string.cards_card)}, ${card.name} ${
                    CardsAccessibility.maskCardNumber(ApplicationContext.context!!, card.number)
                }")
            )
        )

        // Credit Limit Row
        val availableText = CreditLimitFormatter.formatAvailable(card)
        val creditLimitText = CreditLimitFormatter.formatCreditLimit(card, isCompact = false)
        list.add(
            OakListItem(
                textConfig = TextConfig(OakText(R.string.credit_card_credit_limit_text), null),
                valueConfig = MaxValueConfig.create(OakText(creditLimitText)),
                secondaryValueConfig = MaxValueConfig.create(OakText(availableText)),
                description = OakText("${getString(R.string.credit_card_credit_limit_text)} $creditLimitText $availableText")
            )
        )
        // The card rows are replaced as a whole list. The flag lets Groupie diff against the
        // previous rows, so unchanged rows are not rebound.
        cardSection.update(list.toList(), true)
    }

    /**
     * The flag is always set back to false afterwards, so one flag triggers at most one
     * accessibility update.
     */
    private fun refreshSectionIfChanged(refreshCard: Ref.BooleanRef, section: Section) {
        if (refreshCard.element) {
            updateSectionAccessibility(section)
        }
        refreshCard.element = false
    }

    /**
     * Nothing happens when the binding is null, for example after onDestroyView. A late state
     * emission then cannot touch a destroyed view.
     */
    private fun updateSectionAccessibility(section: Section) {
        binding?.recyclerView?.setSectionAccessibility(section = section)
    }

    private fun setupAdultsPickerSection(
        adults: Int? = null,
        error: String? = null
    ) {
        adultsSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_adults_in_household),
                textConfig = adults?.let { CreditLimitFormatter.formatHouseholdCount(it) }.toPickerTextConfig(),
                errorConfig = error?.let { OakErrorMessage.TextConfig(OakText(error), null) },
                itemId = Objects.hash(
                    OakPickerItem::class.java,
                    R.string.card_change_credit_limit_adults_in_household
                ).toLong(),
                action = { showAdultsInHouseholdDialog() }
            )
        )
    }

    private fun setupChildrenPickerSection(
        children: Int? = null,
        error: String? = null
    ) {
        // Children picker
        childrenSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_children_in_household),
                textConfig = children?.let { CreditLimitFormatter.formatHouseholdCount(it) }.toPickerTextConfig(),
                errorConfig = error?.let { OakErrorMessage.TextConfig(OakText(error), null) },
                itemId = Objects.hash(
                    OakPickerItem::class.java,
                    R.string.card_change_credit_limit_children_in_household
                ).toLong(),
                action = { showChildrenInHouseholdDialog() }
            )
        )
    }

    private fun setupEmploymentPickerSection(
        employmentType: EmploymentType? = null,
        error: String? = null
    ) {
        employmentSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_employment),
                textConfig = employmentType?.let { getString(it.textResId) }.toPickerTextConfig(),
                errorConfig = error?.let { OakErrorMessage.TextConfig(OakText(error), null) },
                itemId = Objects.hash(OakPickerItem::class.java, R.string.card_change_credit_limit_employment).toLong(),
                action = ::showSelectEmploymentTypeDialog
            )
        )
    }

    private fun setupHousingPickerSection(
        housingType: HousingType? = null,
        error: String? = null
    ) {
        housingSection.addItem(
            OakPickerItem(
                title = OakText(R.string.card_change_credit_limit_housing),
                textConfig = housingType?.let { getString(it.textResId) }.toPickerTextConfig(),
                errorConfig = error?.let { OakErrorMessage.TextConfig(OakText(error), null) },
                itemId = Objects.hash(OakPickerItem::class.java, R.string.card_change_credit_limit_housing).toLong(),
                action = ::showSelectHousingTypeDialog
            )
        )
    }

    private fun setupMonthlyIncomeField(error: String?) {
        val incomeTitle = getString(R.string.card_change_credit_limit_monthly_income)
        val kr = getString(R.string.generic_kr_per_month)
        incomeSection.addItem(
            EditTextItem(
                isVisible = { true },
                title =  incomeTitle,
                subtitle = kr,
                state = error,
                inputType = InputType.TYPE_CLASS_NUMBER,
                maxLength = 9,
                possibleTextChangeListener = ::onMonthlyIncomeChanged,
                inputDoneAction = EditTextItem.InputDoneAction {
                }, focusChangeAction = null,
                itemId = Objects.hash(
                    EditTextItem::class.java,
                    R.string.card_change_credit_limit_monthly_income
                ).toLong()
            )
        )
    }

    private fun onMonthlyIncomeChanged(isValid: Boolean, value: String) {
    }

    private fun setupPhoneNumberField(error: String?) {
        val phoneNumberTitle = getString(R.string.card_change_credit_limit_phone_number)
        phoneSection.addItem(
            EditTextItem(
                isVisible = { true },
                title = phoneNumberTitle,
                state = error,
                inputType = InputType.TYPE_CLASS_PHONE,
                maxLength = 13,
                possibleTextChangeListener = ::onPhoneNumberChanged,
                inputDoneAction = EditTextItem.InputDoneAction {
                },
                focusChangeAction = EditTextItem.FocusChangeAction {
                },
                itemId = Objects.hash(EditTextItem::class.java, R.string.card_change_credit_limit_phone_number).toLong()
            )
        )
    }

    private fun onPhoneNumberChanged(isValid: Boolean, value: String) {
    }

    private fun validatePhoneNumber(phoneNumber: String?): String? {
        // Empty or blank input gives the "not entered" error. Input is also rejected if it is
        // shorter than 8 characters, or is not digits with an optional single leading "+". For
        // example, "+4670123456" passes and "070-123" fails. A null return means the number is
        // valid.
        return if (phoneNumber.isNullOrBlank()) {
            getString(R.string.card_change_credit_limit_error_generic_non_entered)
        } else if (phoneNumber.length < 8 || !phoneNumber.matches(Regex("^([0-9]|\\+)[0-9]+$"))) {
            getString(R.string.card_change_credit_limit_phone_number_invalid)
        } else {
            null
        }
    }

    private fun showSelectEmploymentTypeDialog() {
        ValueSelectionBottomSheetFragment(
            title = R.string.card_change_credit_limit_employment,
            values = EmploymentType.getSortedListForDisplay(),
            onSelect = { employment ->
                setupEmploymentPickerSection(employmentType = employment)
            },
            findString = { getString(it.textResId) }
        ).showNow(childFragmentManager, "OAK_BOTTOM_SHEET")
    }

    private fun showSelectHousingTypeDialog() {
        ValueSelectionBottomSheetFragment(
            title = R.string.card_change_credit_limit_housing,
            values = HousingType.entries,
            onSelect = { housing ->
                setupHousingPickerSection(housingType = housing)
            },
            findString = { getString(it.textResId) }
        ).showNow(childFragmentManager, "OAK_BOTTOM_SHEET")
    }

    private fun showAdultsInHouseholdDialog() {
        ValueSelectionBottomSheetFragment(
            title = R.string.card_change_credit_limit_adults_in_household,
            values = (0..10).toList(),
            onSelect = { room ->
                setupAdultsPickerSection(adults = room)
            },
            findString = { CreditLimitFormatter.formatHouseholdCount(it) }
        ).showNow(childFragmentManager, "OAK_BOTTOM_SHEET")
    }

    private fun showChildrenInHouseholdDialog() {
        ValueSelectionBottomSheetFragment(
            title = R.string.card_change_credit_limit_children_in_household,
            values = (0..10).toList(),
            onSelect = { count ->
                setupChildrenPickerSection(children = count)
            },
            findString = { CreditLimitFormatter.formatHouseholdCount(it) }
        ).showNow(childFragmentManager, "OAK_BOTTOM_SHEET")
    }

    private fun onContinueClicked() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        /**
         * A null value shows the "nothing selected" text, so an empty picker never shows a blank
         * row.
         */
        private fun String?.toPickerTextConfig(): OakPickerItem.TextConfig {
            val text = this?.let { OakText(it) }
                ?: OakText(R.string.cards_nothing_selected)
            return OakPickerItem.TextConfig(text)
        }
    }
}
