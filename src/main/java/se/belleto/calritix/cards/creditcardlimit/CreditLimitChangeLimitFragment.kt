package se.belleto.calritix.cards.creditcardlimit

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import callbacks.ToolbarNavigationListener
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.setAccessibilityItems
import se.belleto.calritix.cards.creditcardlimit.ui.EntercardCustomerServiceMessage
import se.belleto.calritix.cards.creditcardlimit.viewmodel.CreditLimitChangeViewModel
import se.belleto.calritix.cards.extensions.applyRecyclerViewDefaults
import se.belleto.calritix.cards.view.oakcomponentsitems.EditTextItem
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setToolbar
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
import se.belleto.calritix.cards.creditcardlimit.ChildSupportCheckedChangeListener

internal class CreditLimitChangeLimitFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * Shared with the hosting activity, so state carries across the steps of this flow.
     */
    val viewModel: CreditLimitChangeViewModel by activityViewModels()
    val errorSection: ErrorSection = ErrorSection()
    val limitSection: Section = Section()

    var binding: FragmentRecyclerViewWithToolbarBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(FragmentRecyclerViewWithToolbarBinding.bind(view)) {
            toolbar.setToolbar(
                title = OakText(R.string.card_change_credit_limit_title),
                navigationListener = ToolbarNavigationListener(this@CreditLimitChangeLimitFragment, 22)
            )

            recyclerView.apply {
                adapter = GroupAdapter<GroupieViewHolder>().apply {
                    // The error section goes first so errors appear above the step title and the
                    // input.
                    add(errorSection)
                    add(
                        OakPageTitleStepsItem(
                            currentStep = 2,
                            stepCount = 3,
                            title = OakText(R.string.card_change_credit_limit_new_limit)
                        )
                    )
                    // Starts empty and is filled by addLimitInputItem once a limit range is known.
                    add(limitSection)

                    val buttonsItem = OakButtonsItem(
                        Combination.TEXT_PRIMARY,
                        ButtonConfig(
                            label = OakText(R.string.generic_cancel), affirmativeAction = false,
                            clickListener = ChildSupportCheckedChangeListener(this@CreditLimitChangeLimitFragment, 1)
                        ),
                        ButtonConfig(
                            label = OakText(R.string.generic_continue), affirmativeAction = false,
                            clickListener = ChildSupportCheckedChangeListener(this@CreditLimitChangeLimitFragment, 2)
                        )
                    )
                    add(buttonsItem)
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(EntercardCustomerServiceMessage.createCustomerServiceMessage(requireContext()))
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                }
                applyRecyclerViewDefaults()
            }
            // Stored only after the adapter and toolbar are set up; observeUiState runs after this
            // so a prefilled field can reach the binding.
            binding = this
            observeUiState()
        }
    }

    // Reacts to view model state changes for as long as the fragment lives.
    private fun observeUiState() {
        // Collection is tied to the fragment lifecycle, not the view lifecycle, so it keeps
        // running after onDestroyView; binding is therefore read as nullable.
        lifecycleScope.launch {
            viewModel.uiState.collect { uiState ->
                if (uiState.limitRange != null && limitSection.groupCount == 0) {
                    addLimitInputItem()
                }
            }
        }
    }

    fun addLimitInputItem(defaultLimit: String? = null) {
        with(limitSection) {
            limitSection.addItem(
                EditTextItem(
                    textWatcher = ChildSupportCheckedChangeListener(this@CreditLimitChangeLimitFragment, 0),
                    label = getString(R.string.card_change_credit_limit_new_limit),
                    placeholder = getString(R.string.card_change_credit_limit_limit_format),
                    defText = defaultLimit,
                    inputType = InputType.TYPE_CLASS_NUMBER,
                    maxLength = 9,
                    focusChangeListener = CreditLimitInputHandler(this@CreditLimitChangeLimitFragment, 0),
                    doneActionListener = CreditLimitInputHandler(this@CreditLimitChangeLimitFragment, 1),
                    id = Objects.hash(EditTextItem::class.java, R.string.card_change_credit_limit_new_limit).toLong()
                )
            )
            // Accessibility items are set only when a prefilled value is given, and only while the
            // view exists.
            if (defaultLimit != null) binding?.let { binding ->
                binding.recyclerView.setAccessibilityItems(this, 0L)
            }
        }
    }

    /**
     * Returns an error message for the entered limit, or null when it passes or when no limit
     * range has loaded yet. Checks run in order, so a missing value is reported before range, and
     * range before the thousands rule. Example: with a range of 5000 to 50000, 4000 is too low,
     * 60000 too high, 12500 fails the thousands rule and 12000 passes.
     */
    fun validateLimit(input: Int?): String? {
        val uiState = viewModel.uiState.value
        uiState.limitRange?.let {
            return when {
                input == null -> getString(R.string.card_change_credit_limit_error_generic_non_entered)
                input < it.minLimit -> getString(R.string.card_change_credit_limit_limit_too_low, it.minLimit)
                input > it.maxLimit -> getString(R.string.card_change_credit_limit_limit_too_high, it.maxLimit)
                // Only whole thousands are accepted, so 12000 passes and 12001 does not.
                input % 1000 != 0 -> getString(R.string.card_change_credit_limit_limit_bad_format)
                else -> null
            }
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held while the fragment lives on.
        binding = null
    }

    override fun onPause() {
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
