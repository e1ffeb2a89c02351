/*
 * Shows the new-limit step, step 2 of 3, of a credit limit change as one recycler list built once
 * per view: error section, step title, limit section, buttons and a customer service message. The
 * limit section stays empty until the activity-scoped view model's state holds a limit range; the
 * fragment then adds a numeric input field. Continue checks the requested limit kept in that state
 * against the range and a multiple of 1000, then navigates to verification or shows the error on
 * the input. The binding is held only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.cards.creditcardlimit

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.focusSectionWithDelay
import se.belleto.calritix.cards.creditcardlimit.ui.EntercardCustomerServiceMessage
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeViewModel
import se.belleto.calritix.cards.extensions.applyRecyclerDefaults
import se.belleto.calritix.cards.view.oakcomponentsitems.EditTextItem
import se.belleto.calritix.cards.overview.details.debit.addItem
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.navigateUp
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.lib.cardscommon.section.ErrorSection
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects
import se.belleto.calritix.cards.creditcardlimit.CreditLimitInputHandler

class CreditLimitChangeLimitFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Scoped to the activity, so the request and limit range are shared with the other steps of
     * the flow.
     */
    val viewModel: CreditLimitChangeViewModel by activityViewModels()
    val errorSection: ErrorSection = ErrorSection()
    /**
     * These sections are fields, not view state, so they outlive a view rebuild and are re-added
     * to each new adapter with their items intact.
     */
    val limitSection: Section = Section()

    /**
     * Cleared in onDestroyView so callbacks arriving after the view is gone find null instead of a
     * stale view.
     */
    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
            toolbar.setupToolbar(OakText(R.string.card_change_credit_limit_title)) { navigateUp() }

            recyclerView.apply {
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    add(errorSection)
                    add(
                        OakPageTitleStepsItem(
                            step = 2,
                            maxStep = 3,
                            titleText = OakText(R.string.card_change_credit_limit_new_limit)
                        )
                    )
                    add(limitSection)

                    val buttonsItem = OakButtonsItem(
                        Combination.TEXT_PRIMARY,
                        ButtonConfig(
                            text = OakText(R.string.generic_continue),
                            onClick = ::onContinueClicked
                        ),
                        ButtonConfig(
                            text = OakText(R.string.generic_cancel),
                            onClick = { navigateUp() }
                        )
                    )
                    add(buttonsItem)
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(EntercardCustomerServiceMessage.createCustomerServiceMessage(requireContext()))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
                applyRecyclerDefaults()
            }
            // Set before collection starts, so addLimitInputItem can reach the recycler view when
            // it is called with a default limit.
            binding = this
            observeUiState()
        }
    }

    // Reacts to view model state changes for as long as the fragment's view lives.
    private fun observeUiState() {
        // Collection is tied to the view lifecycle, so it stops at onDestroyView and starts
        // again with each new view; binding is still read as nullable.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                if (uiState.limitRange != null && limitSection.groupCount == 0) {
                    addLimitInputItem()
                }
            }
        }
    }

    /**
     * Text comes from defaultLimit, else the requested limit in state, else empty; a request of
     * 25000 shows "25000". Nine digits stay below Int's maximum of 2147483647. The id hashes the
     * item class and the title resource, so it is the same each time the item is built.
     */
    fun addLimitInputItem(defaultLimit: String? = null) {
        with(limitSection) {
            limitSection.addItem(
                EditTextItem(
                    textProvider = {
                        defaultLimit ?: viewModel.uiState.value.request.requestedCreditLimit?.toString().orEmpty()
                    },
                    title = getString(R.string.card_change_credit_limit_new_limit),
                    helperText = getString(R.string.card_change_credit_limit_limit_format),
                    errorText = null,
                    inputType = InputType.TYPE_CLASS_NUMBER,
                    maxLength = 9,
                    onInputChange = { CreditLimitInputHandler(this@CreditLimitChangeLimitFragment, 0)(it) },
                    errorValidator = { CreditLimitInputHandler(this@CreditLimitChangeLimitFragment, 1)(it) as String? },
                    id = Objects.hash(EditTextItem::class.java, R.string.card_change_credit_limit_new_limit).toLong()
                )
            )
            // Focus moves to the section only when a default limit is given.
            if (defaultLimit != null) binding?.let { binding ->
                binding.recyclerView.focusSectionWithDelay(this, 0L)
            }
        }
    }

    /**
     * Checks run in order, so the first failure wins: with a range of 5000 to 50000, an input of
     * 3000 reports too low, and 12500 passes both bounds but fails the multiple of 1000 check
     * because 12500 % 1000 is 500. With no range loaded nothing is reported.
     */
    fun validateLimit(input: Int?): String? {
        val uiState = viewModel.uiState.value
        uiState.limitRange?.let {
            return when {
                input == null -> getString(R.string.card_change_credit_limit_error_generic_non_entered)
                input < it.minLimit -> getString(R.string.card_change_credit_limit_limit_too_low, it.minLimit)
                input > it.maxLimit -> getString(R.string.card_change_credit_limit_limit_too_high, it.maxLimit)
                input % 1000 != 0 -> getString(R.string.card_change_credit_limit_limit_bad_format)
                else -> null
            }
        }
        return null
    }

    /** Goes on to the review once the limit typed passes [validateLimit]; else the field shows why not. */
    private fun onContinueClicked() {
        // Validates the value held in view model state, not the text shown in the field.
        val error = validateLimit(viewModel.uiState.value.request.requestedCreditLimit)
        if (error == null) {
            navigateSafely(ActionOnlyNavDirections(R.id.toVerifyFragment))
        } else {
            // Looks up the first input layout with this id among the recycler's current children;
            // if it is not attached, no error is shown.
            binding?.recyclerView?.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.component_oak_input)?.error = error
        }
    }

    /**
     * Called before the view is dropped; a new onViewCreated builds a fresh binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        // Each lifecycle callback reports to the AppDynamics instrumentation before calling super.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }
}
