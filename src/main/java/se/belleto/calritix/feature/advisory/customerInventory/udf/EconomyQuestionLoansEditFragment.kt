/*
 * Shows a form for adding or editing one loan and hands the result back to the household screen.
 * On view creation the loan comes from saved state or the navigation arguments, and a chip list
 * sets its type. Each type choice rebuilds the form section: an amount field for three types,
 * nothing for the rest. Add or Save runs validateInput, which either marks errors or passes the
 * loan on. Remove, toolbar navigation and system back pass it on without any check. Passing it on
 * posts a fragment result with an action word, then navigates up.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.Validations
import se.belleto.calritix.feature.advisory.customerInventory.domian.session.CustomerInventorySession
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.TextInputItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LiabilityExternalTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.LoanUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyChipSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.TextInputWithAttentionSection
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.savingsinvestments.extensions.formatDouble
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

class EconomyQuestionLoansEditFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), FieldErrorFocusHandler {
    /**
     * The loan being edited. It is replaced by a copy on each type choice or amount keystroke, and
     * it must be set in onViewCreated before the chips or the form are built.
     */
    private lateinit var loan: LoanUiModel
    /**
     * Read from the session once, when the fragment is constructed. If it is null, both bounds
     * fall back to unboxOrZero's result.
     */
    private val liabilities: Validations.Liabilities? = CustomerInventorySession.validations?.liabilities
    /**
     * Set by setupFromArgs from the navigation argument's id only, not from restored state. A
     * known loan passes the amount check even with no type chosen.
     */
    private var isExistingLoan = false
    /**
     * Kept so validateInput can flag the chip list. It stays null until onViewCreated assigns it.
     */
    private var loanTypeSection: EconomyChipSection<LiabilityExternalTypeUiModel>? = null

    /**
     * Holds the amount form. It is cleared and refilled on every type change and placed above the
     * chip list.
     */
    private val formSection = Section()
    /** The amount typed in is the loan's (text that is no number, an empty field too, is 0). */
    private val amountSection = TextInputWithAttentionSection(
        onValueChange = { amount -> loan = loan.copy(amount = amount.parseLocalizedDouble() ?: 0.0) },
        inputFilter = TextInputItem.StyledFilterMinMax(
            liabilities?.limits?.range?.max.unboxOrZero(),
            liabilities?.limits?.range?.min.unboxOrZero(),
        ),
        inputType = InputType.TYPE_CLASS_NUMBER,
    )

    private val navArgs by navArgs<EconomyQuestionLoansEditFragmentArgs>()

    /**
     * Zero becomes an empty string, so the field shows blank rather than "0". Any other value goes
     * through formatDouble.
     */
    private fun Double.formatAmount(): String = this.takeIf { it != 0.0 }?.let { formatDouble(it, 0) }.orEmpty()

    /**
     * Only a positive amount with a chosen type, or on a known loan, leaves the screen. For
     * example, MORTGAGE with 0 shows the amount error and clears the chip error. MORTGAGE with
     * 1500 returns the loan with the action. A new loan with no type skips the amount check and
     * shows only the chip error.
     */
    private fun validateInput(action: String) {
        if (isExistingLoan || loan.type != LiabilityExternalTypeUiModel.UNIDENTIFIED) {
            val rangeText = rangeText()

            // The check is amount <= 0, and text that is not a number was already stored as 0.
            val intError = loan.amount <= 0
            amountSection.showError(rangeText, intError)

            if (intError.not()) {
                returnToHousehold(loan, action)
                return
            }
        }

        // Reached when the amount check fails, or when no type is chosen: the chip error shows only then.
        loanTypeSection?.setError(
            R.string.sni_advisory_data_economy_question_household_loan_type_error,
            loan.type == LiabilityExternalTypeUiModel.UNIDENTIFIED,
        )
        // Runs after both error states are set, so it sees the current errors.
        scrollToFirstError(this, null)
    }

    /** The bank's limits of a loan, the least first. */
    private fun rangeText(): String = getString(
        R.string.sni_advisory_data_economy_summary_accommodation_house_range,
        "${liabilities?.limits?.range?.min.unboxOrZero()}",
        liabilities?.limits?.range?.max.unboxOrZero().toDouble().formatAmount(),
    )

    /**
     * Both bundle keys and the request key must match the listener on the receiving side. The
     * result is set before navigateUp, so it is posted before this screen leaves.
     */
    private fun returnToHousehold(loan: LoanUiModel, action: String?) {
        parentFragmentManager.setFragmentResult(
            "returnToHouseholdFromEditLoans",
            bundleOf(
                "economyEditItemAction" to action,
                "economyEditItem" to loan,
            ),
        )
        findNavController().navigateUp()
    }

    /**
     * A null type becomes UNIDENTIFIED, and its name comes from generic_empty.
     */
    private fun updateLoanType(loanType: LiabilityExternalTypeUiModel?) {
        loan = loan.copy(
            type = loanType ?: LiabilityExternalTypeUiModel.UNIDENTIFIED,
            name = getString(loanType?.text ?: R.string.generic_empty),
        )
        // Clearing first means the previous type's items are dropped even when the new type shows
        // none.
        formSection.clear()
        formSection.update(
            when (loanType) {
                // These three types get the amount field. UNIDENTIFIED, null and any other entry
                // leave the form empty.
                LiabilityExternalTypeUiModel.MORTGAGE,
                LiabilityExternalTypeUiModel.STUDENT,
                LiabilityExternalTypeUiModel.OTHER,
                -> listOf(
                    OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    amountSection.also {
                        // The field is refilled from loan.amount on each rebuild, so a kept amount
                        // shows again after switching between types.
                        amountSection.setInputWithDetails(
                            text = loan.amount.formatAmount(),
                            suffix = ResourcesUtil.getString(R.string.generic_kr),
                            helperText = rangeText(),
                            errorMessage = null,
                            details = ResourcesUtil.getString(R.string.generic_amount),
                        )
                    },
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                )
                else -> emptyList()
            },
            true,
        )
    }

    private fun setupFromArgs() {
        // A null loan or an empty id counts as a new loan.
        isExistingLoan = navArgs.loan?.id.isNullOrEmpty().not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Saved state wins over the navigation argument, so the typed amount and the chosen type
        // survive recreation. A missing loan becomes LoanUiModel("") in both branches.
        loan = if (savedInstanceState != null) {
            // From TIRAMISU on, the typed getParcelable overload is used. Earlier API levels use
            // the untyped call.
            val restoredLoan: LoanUiModel? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(KEY_LOAN, LoanUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable(KEY_LOAN)
            }
            restoredLoan ?: LoanUiModel("")
        } else {
            navArgs.loan ?: LoanUiModel("")
        }
        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        // recycler view setup
        val recyclerView = binding.recyclerView
        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        val loans = buildList<Group> {
            // UNIDENTIFIED is left out, so it can only mean that nothing is chosen.
            val chipSection = EconomyChipSection(
                typeList = LiabilityExternalTypeUiModel.entries
                    .toList()
                    .filter { type -> type != LiabilityExternalTypeUiModel.UNIDENTIFIED },
                onItemSelected = { loanType -> updateLoanType(loanType) },
                activeType = loan.type,
            )
            loanTypeSection = chipSection
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            add(OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_loan_choose.toOakTextOrEmpty()))
            add(OakSpaceItem(OakSpacingSize.DEFAULT))
            add(chipSection)
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
        }

        // The form section comes first, so the amount field sits above the chip list.
        val configurableGroups = listOf(formSection) + loans

        val buttons = buildList {
            // An empty id means a new loan, which gets only Add. A known loan gets Save and
            // Remove.
            if (loan.id.isEmpty()) {
                add(
                    element = OakButtonItem(
                        button = Button.PRIMARY,
                        text = R.string.generic_add.toOakTextOrEmpty(),
                        onClick = { validateInput("ADD") },
                    ),
                )
            } else {
                add(
                    element = OakButtonItem(
                        button = Button.PRIMARY,
                        text = R.string.generic_save.toOakTextOrEmpty(),
                        onClick = { validateInput("SAVE") },
                    ),
                )
                // Remove skips validateInput and returns the loan exactly as it stands.
                add(
                    element = OakButtonItem(
                        button = Button.TEXT,
                        text = R.string.generic_remove.toOakTextOrEmpty(),
                        onClick = { returnToHousehold(loan, "REMOVE") },
                    ),
                )
            }
        }

        val groups = configurableGroups + buttons

        // This is tied to viewLifecycleOwner, so the callback is dropped with the view. Back
        // returns the current loan, edits included.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            returnToHousehold(loan, "BACK")
        }

        groupAdapter.update(groups)
        recyclerView.adapter = groupAdapter
        // It runs here, before any button can be clicked, and that click is the only time
        // isExistingLoan is read.
        setupFromArgs()

        binding.toolbar.setupToolbar(
            title = if (navArgs.loan?.id.orEmpty().isNotEmpty()) {
                R.string.sni_advisory_data_economy_question_loans_update
            } else {
                R.string.sni_advisory_data_economy_question_loans_edit
            }.toOakTextOrEmpty(),
            onNavigationClick = { returnToHousehold(loan, "BACK") },
        )

        // This builds the form for the starting type. It also overwrites loan.name with that
        // type's text.
        updateLoanType(loan.type)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The whole current loan goes under KEY_LOAN, which onViewCreated reads back.
        outState.putParcelable(KEY_LOAN, loan)
    }

    companion object {
        /**
         * This is the same key for writing and reading the loan in the saved-state bundle.
         */
        private const val KEY_LOAN = "newChildName"
    }
}
