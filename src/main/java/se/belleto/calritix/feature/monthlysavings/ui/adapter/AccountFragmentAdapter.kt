/*
 * Drives the account-choosing screen, which stacks a leading notice, an operation message, a
 * header, the account list and a continue button. Two coroutines on the lifecycle scope collect
 * uiState and cartState, and every emission from either reruns updateContent. updateContent reads
 * the selected funds to decide what the notice, account and button sections show. The header is
 * bound to cartState separately through observeState.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.extensions.observeState
import se.belleto.calritix.feature.monthlysavings.ui.item.AccountSection
import se.belleto.calritix.feature.monthlysavings.ui.item.ButtonSection
import se.belleto.calritix.feature.monthlysavings.ui.item.HeaderSection
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

internal class AccountFragmentAdapter(
    val context: Context,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: MonthlySavingsViewModel2,
    val onCloseClicked: () -> Unit,
    onOperationMessageClicked: () -> Unit
) : GroupAdapter<ViewHolder>() {
    /**
     * Starts empty; only updateContent puts the save-in-funds notice here or handles it otherwise.
     */
    private val leadingSection = Section()
    private val operationMessageSection = AccountOperationMessageSection(onOperationMessageClicked)
    private val accountSection = AccountSection()
    private val buttonSection = ButtonSection(
        onContinueButtonClicked = ::onContinueButtonClicked
    )

    init {
        val headerSection = HeaderSection()

        observeState(lifecycleOwner, { headerSection.bind(it) }, viewModel.cartState)

        N(leadingSection)
        N(operationMessageSection)
        N(headerSection)
        N(accountSection)
        N(buttonSection)

        // Both collectors live as long as the lifecycle scope. Because a change in either flow
        // triggers a full updateContent, a cart edit also refreshes the account and button
        // sections.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect {
                updateContent(true)
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.cartState.collect {
                updateContent(true)
            }
        }
    }

    /**
     * Continue only forwards to onCloseClicked and does no work of its own.
     */
    private fun onContinueButtonClicked() {
        onCloseClicked()
    }

    /**
     * Updates the sections' content from the current fund selection.
     */
    internal fun updateContent(saveInFundsEnabled: Boolean) {
        // hasFunds is read once per call and shared by all the sections below, so they agree
        // within one update.
        val hasFunds = viewModel.selectedFunds().isNotEmpty()

        // The notice logic runs only when both the app config switch and the argument are true.
        // Both internal collectors pass true, so for them the config alone decides. If either is
        // false, leadingSection is left untouched.
        if (AppConfigStore.getInstance().isSaveInFundsEnabled() && saveInFundsEnabled) {
            if (!hasFunds) {
                // With no funds selected, the leading section shows a spacer above a prominent
                // attention item carrying the save-in-funds title and message.
                leadingSection.update(
                    listOf(
                        OakSpaceItem(
                            spacingSize = OakSpacingSize.DEFAULT
                        ),
                        OakAttentionLargeItem(
                            variant = OakAttention.Variant.PROMINENT,
                            titleTextConfig = OakTextConfig(
                                OakText(R.string.fund_trade_corporate_save_in_funds_title),
                                null
                            ),
                            descriptionTextConfig = OakTextConfig(
                                OakText(R.string.fund_trade_corporate_save_in_funds_message),
                                null
                            )
                        )
                    ),
                    true
                )
            } else {
                leadingSection.F()
            }
        }

        // These two updates run on every call, whichever way the save-in-funds branch went.
        accountSection.update(context, viewModel, hasFunds)
        buttonSection.update(hasFunds)
    }
}
