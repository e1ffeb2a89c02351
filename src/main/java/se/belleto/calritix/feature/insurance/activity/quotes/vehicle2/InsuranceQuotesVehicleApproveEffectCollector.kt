/*
 * Turns each effect emitted by the vehicle quotes view model into a UI step on the approve
 * fragment: scrolling, dialogs, navigation, a price bottom sheet or the final confirmation dialog.
 * The fragment starts collection in its view lifecycle scope, and `with(fragment)` puts the
 * fragment's members in scope for every branch. Some branches send follow-up actions back to the
 * same view model, so a dialog choice becomes a new action. The confirmation dialog is shown under
 * a fixed tag that the fragment looks up again in onCreate.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle2

import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.Action
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.Effect
import se.belleto.calritix.feature.insurance.activity.signup.InsurancePriceFragment2
import se.belleto.calritix.feature.insurance.activity.signup.corporate.vehicle.viewmodel.extensions.canHavePackage
import se.belleto.calritix.feature.insurance.extensions.scrollToTop
import se.belleto.calritix.feature.insurance.extensions.showCancelConfirmationDialog
import se.belleto.calritix.feature.insurance.extensions.showNetworkErrorDialog
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.localizedProductName
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

internal class InsuranceQuotesVehicleApproveEffectCollector(
  private val fragment: InsuranceQuotesVehicleApproveFragment
) : FlowCollector<Effect> {
  override suspend fun emit(value: Effect) {
    with(fragment) {
      when (value) {
        is Effect.GeneralError -> contentBinding?.scrollToTop(scrollViewAdapter.value)
        is Effect.ShowNetworkError -> {
          // The request id is captured so the retry action asks the view model to repeat the same
          // request; the second callback does nothing when the dialog is dismissed.
          val requestId = value.requestId
          showNetworkErrorDialog(
            requestId,
            value.error,
            { getVehicleViewModel().dispatch(Action.Retry(requestId)) },
            { }
          )
        }
        is Effect.ShowAreYouSureYouWantToCancelDialog -> showCancelConfirmationDialog {
          getVehicleViewModel().dispatch(Action.Cancel)
        }
        is Effect.Cancel -> navigateSafely(ActionOnlyNavDirections(R.id.cancel))
        is Effect.NavigateToPricePage -> {
          val tag = "INSURANCE_PRICE_FRAGMENT_2_BOTTOM_SHEET_TAG"
          // An existing sheet is reused by tag so repeated effects don't stack sheets; a new sheet
          // gets a copy of the current price data instead of the state's own object.
          val bottomSheet: OakBottomSheetDialogFragment = childFragmentManager.findFragmentByTag(tag)
            .let { it as? OakBottomSheet }
            ?: InsurancePriceFragment2.newInstance(value.priceSectionData.copy())
          // A sheet that is already added is not shown a second time.
          if (!bottomSheet.isAdded) {
            bottomSheet.show(childFragmentManager, tag)
          }
        }
        is Effect.OnApprovePageInputValidationFailed -> {
          // Moves focus to the first field with an error, using the fragment's
          // FieldErrorFocusHandler role.
          focusFirstFieldError(this, null)
        }
        is Effect.ShowConfirmationPage -> {

          //Data from Approve page
          val state = getVehicleViewModel().state.value

          val startDateText = getString(
            if (isEditing()) R.string.spim_insurance_edit_confirmation_start_date
            else R.string.spim_insurance_sign_up_confirmation_start_date,
            state.startDateData.formattedDate
          )

          //Data from Quote
          val (insuranceLabel, insuredObjectText) = if (isEditing()) {
            OakText() to OakText()
          } else {
            val insuredObjectLabel = state.productType.localizedProductName
              ?.let { resources.getString(it) } ?: ""
            val coverageLevel = state.coverageLevelData.coverageLevel
            val coverageLevelName = coverageLevel.displayNameShort(resources)

            // The package name is used only when the product type has packages and the coverage
            // level allows one; otherwise it is null and becomes an empty string in the label.
            val packageTile by lazy {
              state.packageData.productPackage.displayName(resources).takeIf {
                state.productType.hasPackage() && coverageLevel.canHavePackage()
              }
            }
            OakText(
              "$insuredObjectLabel $coverageLevelName ${packageTile ?: ""}"
            ) to state.selectedInsuranceForAction?.insuredVehicle.toText()
          }

          val feedbackQuestion =
            if (isEditing()) R.string.spim_insurance_edit_feedback_widget_question
            else R.string.spim_insurance_signup_feedback_widget_question
          val feedbackConfig = FeedbackConfig(
            0,
            OakText(feedbackQuestion),
            OakText(R.string.spim_insurance_signup_feedback_widget_thank_you)
          )

          OakConfirmationDialog.newInstance(
            OakText(R.string.generic_done_exclamation),
            startDateText.toText(),
            insuranceLabel,
            insuredObjectText,
            OakText(R.string.generic_done),
            feedbackConfig
          ).apply {
            // The confirm listener is the fragment's shared callback, which closes the insurance
            // flow.
            setConfirmListener(fragment.dialogCallback)
            feedbackListener = { fragment.openCustomerSurveyFragment() }
            // Not cancelable, so the user must confirm or use the feedback option.
            isCancelable = false

            // This tag must match the lookup in the fragment's onCreate, which reattaches the
            // confirm listener after recreation.
            show(fragment.parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
          }
        }
        else -> Unit
      }
    }
  }
}
