/*
 * Runs the screen for opening an investment account whose type and fund provider code come from
 * navigation arguments. It wires the name field and buttons to the view model, then turns each
 * emitted state into UI: loading, step, name error, error dialog, the step-3 review summary and
 * the final confirmation dialog. A second collector handles one-shot effects by launching the KYC
 * or e-signing activity or closing the flow. Whenever either launched activity returns a result,
 * the view model receives the same open-account action. A fragment result listener passes the
 * error dialog's outcome back as try again or back.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.snp

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Item
import kotlinx.coroutines.launch
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.navigation.createKycIntent
import se.belleto.calritix.core.navigation.productKyc.KycSteps
import se.belleto.calritix.core.navigation.productKyc.ProductAreaName
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.savingsinvestments.common.extensions.addTextWatcher
import se.belleto.calritix.feature.savingsinvestments.databinding.OpenSnpAccountBinding
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.accessibility.focus.FieldErrorFocusHandler
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.savingsinvestments.extensions.showErrorDialog
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.AccountType
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueTextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.clearErrorState

/**
 * Implementing FieldErrorFocusHandler supplies the focusFieldError call that the state collector
 * uses when a name error arrives.
 */
internal class OpenSnpAccountFragment : Fragment(R.layout.open_snp_account), FieldErrorFocusHandler {

  private val args: OpenSnpAccountFragmentArgs by navArgs()
  /**
   * The factory receives the account type from the navigation arguments, so the arguments must be
   * present before the view model is first read.
   */
  private val viewModel by viewModels<OpenAccountSnpViewmodel> {
    OpenAccountSnpViewmodel.Factory(args.accountType)
  }

  private val scrollViewAdapter: ScrollViewAdapter = ScrollViewAdapter()
  /**
   * A fixed Long derived from hashing a constant string; it is set as the review continue button's
   * itemId so that findView can locate that button after the items are submitted.
   */
  private val continueButtonKey = Objects.hash("continueButton").toLong()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val binding = OpenSnpAccountBinding.bind(view)

    // Attached before state collection starts, because the collector submits the step-3 summary
    // items into this adapter.
    scrollViewAdapter.attach(binding.scrollViewContent, bindScrollEvents = false)

    // The title follows the account type; any type other than the two investment kinds gets
    // generic_empty.
    setupToolbar(
      toolbar = binding.toolbar,
      toolbarTitle = OakText(
        when (args.accountType) {
          AccountType.INVESTMENT_ACCOUNT -> R.string.oia_snp_open_new_isk
          AccountType.GENERAL_INVESTMENT_ACCOUNT -> R.string.oia_snp_open_new_gia
          else -> R.string.generic_empty
        }
      ),
      navigationListener = { findNavController().navigateUp() }
    )

    // The page title shows three steps, and the collector swaps to the review summary when the
    // state reaches step 3.
    binding.pageTitleSteps.maxStep = 3

    // The form's button and the review summary's continue item send the same OpenAccountClicked
    // action.
    binding.continueButton.setOnClickListener {
      viewModel.process(Action.OpenAccountClicked)
    }

    // Every text change is forwarded as feedback, so name validation happens in the view model and
    // comes back as nameError in state.
    binding.accountNameText.addTextWatcher {
      viewModel.processUserFeedback(feedback = it)
    }

    binding.accountNameLayout.hint = accountTypeTitle(args.accountType)

    // Each collector runs in its own child coroutine because collect suspends until the scope
    // ends, so two collects in one coroutine would leave the second unreached. Both are cancelled
    // with the view lifecycle.
    viewLifecycleOwner.lifecycleScope.launch {
      launch { collectOpenAccountState(binding) }
      launch { collectOpenAccountEffect() }
    }

    // The request key matches the tag passed to showErrorDialog. Any result bundle without the
    // try-again key, whatever its other contents, counts as Back.
    setFragmentResultListener("general_error") { _, bundle ->
      when {
        bundle.containsKey(GeneralErrorDialogFragment.GENERAL_ERROR_TRY_AGAIN_KEY) -> {
          viewModel.processBubbleUp(
            BubbleUp.GeneralErrorDismissed(
              GeneralErrorResponse.TryAgain
            )
          )
        }
        else -> {
          viewModel.processBubbleUp(
            BubbleUp.GeneralErrorDismissed(
              GeneralErrorResponse.Back
            )
          )
        }
      }
    }
  }

  /**
   * Each emission is applied in full, so the error and confirmation dialogs are shown again for
   * every emitted state that still carries them.
   */
  private suspend fun collectOpenAccountState(binding: OpenSnpAccountBinding) {
    viewModel.state.collect { state ->
      binding.loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE
      binding.pageTitleSteps.step = state.step
      // Last step: replace the name form with the review summary
      if (state.step == 3) {
        binding.pageTitleSteps.text = getString(R.string.oia_isk_review_title)

        binding.selectAccountNameForm.visibility = View.GONE
        binding.summaryScrollview.visibility = View.VISIBLE

        // Header block of the summary: spacing, section heading, spacing and a divider, followed
        // below by the name, choice, price and button rows.
        val items = listOf(
          OakSpaceItem(
            OakSpacingSize.DOUBLE
          ),
          OakBodyHeaderItem(
            OakText(R.string.oia_review_account_details)
          ),
          OakSpaceItem(
            OakSpacingSize.DEFAULT
          ),
          OakFullBleedDividerItem()
        )

        // Submitting a new list replaces whatever the adapter held, so a repeated step-3 emission
        // rebuilds the same summary. The price row always reads 0 followed by the generic_kr
        // string.
        scrollViewAdapter.submitItems(
          items +
            buildSummaryItems(
              title = OakText(R.string.generic_account_info_name),
              value = OakText(state.accountName)
            ) +
            listOf(
              OakSpaceItem(
                OakSpacingSize.DOUBLE
              ),
              OakDenseListItem(
                topLeftConfig = OakTextConfig(
                  text = OakText(R.string.oia_your_choice),
                  null
                ),
                rightValueConfig = ValueTextConfig(
                  typeConfig = OakTextConfig(
                    text = OakText(accountTypeTitle(args.accountType)),
                    null
                  )
                )
              ),
              OakSpaceItem(
                OakSpacingSize.DOUBLE
              ),
              OakFullBleedDividerItem()
            ) +
            buildSummaryItems(
              title = OakText(R.string.oia_snp_price_label),
              value = OakText("0 ${getString(R.string.generic_kr)}")
            ) +
            listOf(
              OakSpaceItem(
                OakSpacingSize.TRIPLE
              ),
              OakButtonItem(
                button = Button.PRIMARY,
                text = OakText(R.string.generic_continue),
                onClick = {
                  viewModel.process(
                    Action.OpenAccountClicked
                  )
                },
                itemId = continueButtonKey
              ),
              OakButtonItem(
                button = Button.TEXT,
                text = OakText(
                  R.string.generic_cancel
                ),
                onClick = { viewModel.process(Action.CancelFlow) }
              )
            )
        )
        // The lookup runs after submitItems so the keyed button can exist; if it is not found, the
        // safe call skips the focus request.
        val continueButton = scrollViewAdapter.findView(continueButtonKey)
        continueButton?.requestAccessibilityFocus()
      }

      // A non-null error is shown on the layout and then focused for accessibility; null clears
      // any error shown earlier.
      val nameError = state.nameError
      if (nameError != null) {
        binding.accountNameLayout.error = nameError
        focusFieldError(this@OpenSnpAccountFragment, scrollViewAdapter)
      } else {
        binding.accountNameLayout.clearErrorState()
      }

      // The "general_error" tag ties this dialog to the result listener registered in
      // onViewCreated.
      val error = state.generalError
      if (error != null) {
        showErrorDialog(
          error,
          getString(R.string.sni_generic_error_title),
          parentFragmentManager,
          "general_error"
        )
      }

      // The dialog body repeats the summary as a name line and a choice line, a blank line, then
      // the price line.
      if (state.showConfirmation) {
        val accountType = args.accountType
        val context = requireContext()
        val nameLine = "${context.getString(R.string.generic_name)}: ${state.accountName}"
        val choiceLine = "${context.getString(R.string.oia_your_choice)}: ${accountTypeTitle(accountType)}"
        val priceLine = "${context.getString(R.string.oia_snp_price_label)}: 0 ${getString(R.string.generic_kr)}"

        OakConfirmationDialog.newInstanceWithDefaults(
          dialogHeader = OakText(R.string.generic_done_exclamation),
          dialogText = OakText(R.string.oia_snp_new_account_is_now_opened),
          applyText = OakText(R.string.generic_done),
          contentText = OakText("$nameLine\n$choiceLine\n\n$priceLine"),
          cancelText = OakText()
        ).apply {
          // With cancellation disabled, back presses and outside taps do not close the dialog, and
          // the confirm listener sends ConfirmationOk.
          isCancelable = false
        }.apply {
          confirmListener = OakConfirmationDialog.Listener {
            viewModel.process(Action.ConfirmationOk)
          }
        }.show(
          parentFragmentManager,
          "OAK_CONFIRMATION_DIALOG"
        )
      }
    }
  }

  private suspend fun collectOpenAccountEffect() {
    viewModel.effects.collect { effect ->
      when (effect) {
        // The KYC title uses the same account-type mapping as the toolbar title, falling back to
        // generic_empty.
        Effect.NavigateToKyc -> kycLauncher.launch(
          createKycIntent(
            requireContext(),
            KycSteps(
              ProductAreaName.REGULAR_SAVINGS,
              getString(
                when (args.accountType) {
                  AccountType.INVESTMENT_ACCOUNT -> R.string.oia_snp_open_new_isk
                  AccountType.GENERAL_INVESTMENT_ACCOUNT -> R.string.oia_snp_open_new_gia
                  else -> R.string.generic_empty
                }
              ),
              getString(R.string.oia_snp_kyx_header),
              2,
              3
            )
          )
        )
        Effect.CloseFlow -> {
          findNavController().navigateUp()
        }
        is Effect.OpenEsigning -> {
          esigningLauncher.launch(
            ESigningNavigation.navigate(
              requireContext(),
              null,
              effect.documentId,
              null)
          )
        }
      }
    }
  }

  /**
   * Returns exactly two items, a title/value row and the full-bleed divider that closes it.
   */
  private fun buildSummaryItems(title: OakText, value: OakText): List<Item<*>> =
    buildList {
      add(
        OakListItem(
          titleConfig = MaxTextConfig(title),
          valueConfig = MaxValueConfig(value)
        )
      )
      add(OakFullBleedDividerItem())
    }

  /**
   * Registered as a property initializer so it exists before the fragment is created, as
   * registerForActivityResult requires. The result is ignored, so any return, including a
   * cancelled one, sends OpenAccountApi with the fund provider code.
   */
  private val kycLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    viewModel.process(Action.OpenAccountApi(investmentFundProviderCode = args.investmentFundProviderCode))
  }

  /**
   * Like the KYC launcher, it ignores the result code and sends the same OpenAccountApi action
   * with the provider code from the arguments.
   */
  private val esigningLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    viewModel.process(Action.OpenAccountApi(investmentFundProviderCode = args.investmentFundProviderCode))
  }
}
