/*
 * Edits one saving in a Groupie list: a chip section picks the account type, and for the
 * INVESTMENT and FOND types an amount field appears above the chips. The working SavingUiModel
 * lives in `saving`. It is taken from the saved state or the navigation arguments in
 * onViewCreated, changed by the chip and amount callbacks, and written back in
 * onSaveInstanceState. Add and save presses check the amount against the session's saving limits,
 * while remove skips that check. All three hand the model and an action string to the parent as a
 * fragment result, then navigate up.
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
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.EconomyAccountTypeUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.SavingUiModel
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyChipSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.TextInputWithAttentionSection
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.savingsinvestments.extensions.formatAmount
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

internal class EconomyQuestionSavingsEditFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar), FieldErrorFocusHandler {

    /**
     * Set from the navigation arguments only, near the end of onViewCreated, and read when a
     * button is pressed, so a restored new saving still counts as new.
     */
    private var isExistingSaving: Boolean = false
    /**
     * Kept as a field so validateSavingAmount can set the chip section's type error; onViewCreated
     * assigns it.
     */
    private var accountTypeSection: EconomyChipSection<EconomyAccountTypeUiModel>? = null

    /**
     * Read once when the fragment is constructed, so later changes to the session's validations
     * are not seen here.
     */
    private val assets: Validations.Assets? = CustomerInventorySession.validations?.assets
    private val navArgs by navArgs<EconomyQuestionSavingsEditFragmentArgs>()

    /**
     * Assigned first in onViewCreated; the amount callback and updateAccountType read it, so
     * neither may run before that.
     */
    private lateinit var saving: SavingUiModel

    /**
     * Holds only the type-dependent content and is placed first in the adapter list, so it is
     * rebuilt without touching the header or footer.
     */
    private val itemSection = Section()

    /**
     * Text that does not parse stores 0.0. The filter limits are cut to Int, so a limit of 1500.75
     * becomes 1500.
     */
    private val amountSection = TextInputWithAttentionSection(
        { amount ->
            saving = saving.copy(amount = amount.parseLocalizedDouble() ?: 0.0)
        },
        TextInputItem.StyledFilterMinMax(
            minValue = assets?.limits?.savingLimits?.min.unboxOrZero().toInt(),
            maxValue = assets?.limits?.savingLimits?.max.unboxOrZero().toInt()
        ),
        InputType.TYPE_CLASS_NUMBER
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A restored state takes precedence over the navigation arguments
        saving = if (savedInstanceState != null) {
            // On API 33 and later the typed getParcelable is used; older versions fall back to the
            // deprecated form.
            val model = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(KEY_NEW_CHILD_NAME, SavingUiModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable<SavingUiModel>(KEY_NEW_CHILD_NAME)
            }
            // A missing parcel falls back to a model with an empty id, which the footer below
            // treats as a new saving.
            model ?: SavingUiModel("")
        } else {
            navArgs.saving ?: SavingUiModel("")
        }

        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)

        val recyclerView = viewBinding.recyclerView
        val adapter = GroupAdapter<GroupieViewHolder>()

        val headerItems = mutableListOf<Group>()

        val savingAccountType = saving.accountType
        // UNIDENTIFIED is left out of the chips, so it stays the "no type chosen" state that
        // validation checks for.
        val accountTypeSection = EconomyChipSection(
            typeList = EconomyAccountTypeUiModel.entries.filter { it != EconomyAccountTypeUiModel.UNIDENTIFIED },
            activeType = savingAccountType,
            onItemSelected = { type ->
                updateAccountType(type)
            }
        ).also { this.accountTypeSection = it }

        headerItems.add(
            OakSpaceItem(OakSpacingSize.DOUBLE)
        )
        headerItems.add(
            OakDetailHeaderItem(
                text = R.string.sni_advisory_data_economy_question_savings_choose.toOakTextOrEmpty()
            )
        )
        headerItems.add(
            OakSpaceItem(OakSpacingSize.DEFAULT)
        )
        headerItems.add(accountTypeSection)
        headerItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))

        // itemSection comes first, so the amount field renders above the type chips.
        val data = listOf(itemSection) + headerItems

        // Back press only navigates up and sets no fragment result, so unsaved edits are dropped.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            findNavController().navigateUp()
        }

        // The parent listens on "returnToHouseholdFromEditSavings" and reads the action string
        // ("ADD", "SAVE" or "REMOVE") with the model.
        fun returnWithResult(currentItem: SavingUiModel, item: String?) {
            val result = bundleOf("economyEditItemAction" to item, "economyEditItem" to currentItem)

            parentFragmentManager.setFragmentResult(
                "returnToHouseholdFromEditSavings", result
            )
            findNavController().navigateUp()
        }

        // Either returns the saving or marks the failing fields and scrolls to the first error.
        fun validateSavingAmount(action: String?) {
            var error = false

            // A saving of a chosen type (an existing one has one) is checked for its amount and returned; without a
            // type the type error below shows.
            if (isExistingSaving || saving.accountType != EconomyAccountTypeUiModel.UNIDENTIFIED) {
                // The boolean argument turns the range error on or off. With a minimum of 1000, an
                // amount of 500.0 yields true, so the error shows and nothing returns. An amount
                // of 1000.0 yields false, and the saving goes back to the parent.
                amountSection.showError(
                    getString(
                        R.string.sni_advisory_data_economy_summary_accommodation_house_range,
                        assets?.limits?.savingLimits?.min.unboxOrZero().toString(),
                        assets?.limits?.savingLimits?.max.unboxOrZero().toDouble().formatAmountOrEmpty(),
                    ),
                    (saving.amount < assets?.limits?.savingLimits?.min.unboxOrZero().toDouble()).also {
                        error = it
                    },
                )

                if (!error) {
                    returnWithResult(saving, action)

                    return
                }
            }

            // Shown only while no type is chosen.
            this.accountTypeSection?.setError(
                R.string.sni_advisory_data_economy_question_household_savings_type_error,
                saving.accountType == EconomyAccountTypeUiModel.UNIDENTIFIED
            )

            scrollToFirstError(this@EconomyQuestionSavingsEditFragment, null)
        }

        val footerItems = mutableListOf<Group>()
        // An empty id means a new saving, so there is only "add". Existing savings get "save" and
        // "remove"; only "save" goes through validation.
        if (saving.id.isEmpty()) {
            footerItems.add(
                OakButtonItem(
                    Button.PRIMARY, R.string.generic_add.toOakTextOrEmpty(),
                    { validateSavingAmount("ADD") }
                ))
        } else {
            footerItems.add(
                OakButtonItem(
                    Button.PRIMARY, R.string.generic_save.toOakTextOrEmpty(),
                    { validateSavingAmount("SAVE") }
                ))

            footerItems.add(
                OakButtonItem(
                    Button.TEXT, R.string.generic_remove.toOakTextOrEmpty(),
                    { returnWithResult(saving, "REMOVE") }
                ))
        }

        adapter.update(data + footerItems)

        recyclerView.adapter = adapter

        // Derived from the arguments rather than from `saving`, so it matches the id that chose
        // the footer buttons on first entry.
        isExistingSaving = !navArgs.saving?.id.isNullOrEmpty()

        // An existing saving (non-empty id) gets the update title; a new one gets the edit title.
        val title = if (!navArgs.saving?.id.isNullOrEmpty())
            R.string.sni_advisory_data_economy_question_savings_update
        else R.string.sni_advisory_data_economy_question_savings_edit

        viewBinding.toolbar.setupToolbar(
            title = title.toOakTextOrEmpty(),
            onNavigationClick = {
                findNavController().navigateUp()
            },
        )

        // Builds the initial itemSection and title from the current type, so a restored or passed
        // INVESTMENT or FOND saving shows its amount field straight away.
        updateAccountType(saving.accountType)
    }

    /**
     * Saves the working model, including unsubmitted edits, so a recreated fragment restores it
     * ahead of the navigation arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_NEW_CHILD_NAME, saving)
        super.onSaveInstanceState(outState)
    }

    /**
     * Rewrites the saving's title and type, then rebuilds itemSection. A null type becomes
     * UNIDENTIFIED with the generic empty title. saving.amount is left as is, so switching from
     * FOND to another type and back shows the earlier amount again.
     */
    private fun updateAccountType(type: EconomyAccountTypeUiModel?) {
        saving = saving.copy(
            title = getString(type?.text ?: R.string.generic_empty),
            accountType = type ?: EconomyAccountTypeUiModel.UNIDENTIFIED,
        )

        itemSection.clear()

        val (suggestionHint, suggestedAmount) = when (type) {

            // The hint shows the min–max range, with the max blank when zero. The field is
            // prefilled from the current amount.
            EconomyAccountTypeUiModel.INVESTMENT, EconomyAccountTypeUiModel.FOND -> {
                val suggestion = getString(
                    R.string.sni_advisory_data_economy_summary_accommodation_house_range,
                    assets?.limits?.savingLimits?.min.unboxOrZero().toString(),
                    assets?.limits?.savingLimits?.max.unboxOrZero().toDouble().formatAmountOrEmpty(),
                )

                Pair(suggestion, saving.amount)
            }

            else -> {
                // These values are unused, because other types add no content items.
                Pair("", 0.0)
            }
        }

        val contentItems: List<Group> = when (type) {
            EconomyAccountTypeUiModel.INVESTMENT, EconomyAccountTypeUiModel.FOND -> {
                listOf(
                    OakDetailHeaderItem(R.string.sni_advisory_data_economy_question_all_fields_obligatory.toOakTextOrEmpty()),
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                    amountSection.apply {
                        setInputWithDetails(
                            text = suggestedAmount.formatAmountOrEmpty(),
                            suffix = ResourcesUtil.getString(R.string.generic_kr),
                            helperText = suggestionHint,
                            errorMessage = null,
                            details = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_savings_edit_label)
                        )
                    },
                    OakSpaceItem(OakSpacingSize.DOUBLE),
                )
            }

            else -> {
                emptyList()
            }
        }

        // Clearing first and then updating swaps the whole content whenever the type changes.
        itemSection.update(contentItems, true)
    }

    /**
     * Returns "" for exactly 0.0 (for example, an unset amount or a zero max limit); any other
     * value goes through formatAmount.
     */
    private fun Double.formatAmountOrEmpty(): String {
        return this.takeIf { it != 0.0 }?.formatAmount()
            ?: ""
    }

    companion object {
        /**
         * Bundle key under which the working SavingUiModel is saved and restored.
         */
        private const val KEY_NEW_CHILD_NAME = "newChildName"
    }
}
