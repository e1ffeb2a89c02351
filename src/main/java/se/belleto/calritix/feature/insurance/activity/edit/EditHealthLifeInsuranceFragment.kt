/*
 * Lets the customer enter a new insured amount for a health or life insurance. The amount is sent
 * through this screen's own view model, and the screen reacts to the state that view model
 * publishes. Subclasses supply only the title, the amount's label and the done text. The insurance
 * id and the current amount come from the required `editData` argument. The continue button checks
 * the typed amount before calling `save`. The collected state then either shows a refusal under
 * the field or opens a confirmation dialog whose button reloads the shared overview list and pops
 * back to the overview.
 */
package se.belleto.calritix.feature.insurance.activity.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import java.math.BigDecimal
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.edit.viewmodel.EditHealthLifeInsuranceViewModel
import se.belleto.calritix.feature.insurance.activity.edit.viewmodel.EditHealthLifeState
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.databinding.FragmentEditHealthLifeInsuranceBinding
import se.belleto.calritix.lib.insurance.healthlife.model.HealthLifeEditUnemploymentInsuranceData
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * The change of a health or life insurance that the details' "Ändra försäkringen" opens (`editData`): the insured
 * amount now, and a new one that the bank keeps within the product's rules. Once kept, the overview loads again.
 */
abstract class EditHealthLifeInsuranceFragment : Fragment(R.layout.fragment_edit_health_life_insurance) {

    /** The screen's title. */
    protected abstract val titleRes: Int

    /** What the amount is: an insured amount, or the monthly income insured. */
    protected abstract val amountLabelRes: Int

    /** Said when the bank has kept the change. */
    protected abstract val doneRes: Int

    /**
     * Scoped to this fragment, so it survives configuration changes and a new entry to the screen
     * starts again at Idle.
     */
    private val viewModel: EditHealthLifeInsuranceViewModel by viewModels()
    /**
     * Shared across the insuranceOverviewNavigation graph, so the list reload asked for here
     * reaches the overview screen this one returns to.
     */
    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `!!` throws if the screen is opened without `editData`. The typed getParcelable is
        // deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        val editData = requireArguments().getParcelable<HealthLifeEditUnemploymentInsuranceData>("editData")!!
        val binding = FragmentEditHealthLifeInsuranceBinding.bind(view)
        binding.toolbar.setupToolbar(OakText(titleRes)) { findNavController().popBackStack() }
        binding.amountLabel.setText(amountLabelRes)
        // A missing current amount text is put into the formatted line as an empty string rather
        // than "null".
        binding.currentAmount.text = getString(R.string.health_life_edit_current_amount, editData.insuredAmountText.orEmpty())
        binding.continueButton.setOnClickListener {
            // Spaces are stripped so a grouped entry parses, e.g. "1 500 000" becomes 1500000.
            // Non-numeric text, zero and negative amounts all give null.
            val amount = binding.amountInput.text.toString().replace(" ", "").toBigDecimalOrNull()?.takeIf { it > BigDecimal.ZERO }
            binding.amountError.visibility = if (amount == null) View.VISIBLE else View.GONE
            // Each press resets the text to the missing-amount message, replacing any refusal
            // message from an earlier attempt; the visibility set above decides whether it shows.
            binding.amountError.setText(R.string.health_life_edit_amount_missing)
            // Only a valid amount is sent; the bank's answer comes back through the state
            // collected below.
            amount?.let { viewModel.save(editData.insuranceId, it) }
        }
        // Collection is tied to the view's lifecycle: it stops with the view and starts again with
        // the current state when a new view is created.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                when (state) {
                    EditHealthLifeState.Idle -> Unit
                    // A refusal reuses the error text under the field rather than opening a
                    // dialog.
                    EditHealthLifeState.Refused -> {
                        binding.amountError.setText(R.string.health_life_edit_refused)
                        binding.amountError.visibility = View.VISIBLE
                    }
                    EditHealthLifeState.Saved -> OakConfirmationDialog.newInstanceWithText(
                        OakText(R.string.generic_done_exclamation), OakText(doneRes), OakText(), OakText(),
                        OakText(R.string.generic_done), null
                    ).apply {
                        // Back and outside touches don't close the dialog, so the customer leaves
                        // through the confirm button.
                        isCancelable = false
                        confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
                            // The graph-scoped list is reloaded before popping, so the overview
                            // shows the kept amount on return.
                            overviewViewModel.updateInsuranceList()
                            dismiss()
                            // Qualified so the fragment's nav controller is used, not the
                            // dialog's. Everything above the overview is popped, and the overview
                            // stays because inclusive is false.
                            this@EditHealthLifeInsuranceFragment.findNavController().popBackStack(R.id.insurance_overview_fragment, false)
                        }
                        // Shown with the parent fragment manager, the one that holds this
                        // fragment.
                        show(this@EditHealthLifeInsuranceFragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    }
                }
            }
        }
    }
}
