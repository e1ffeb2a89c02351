/*
 * Fragment helpers for the monthly savings flow that end a step with an activity result and pick
 * the next screen, pop or finish, pass the system back press to a caller's lambda, and set the
 * toolbar label. Both setResultAndNavigate and showStartOrEditText read the isEnabled flag from
 * the activity's monthlySavingsActivitySingleton() logic to choose between edit and start
 * behaviour.
 */
package se.belleto.calritix.feature.monthlysavings.util

import android.app.Activity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.ui.utils.OakText

/**
 * The result code goes to the host activity first, so it is in place whether the activity then
 * finishes or the navigation graph moves on.
 */
internal fun Fragment.setResultAndNavigate(resultCode: Int) {
  activity?.setResult(resultCode)

  // A missing extra reads as false, and a null activity or intent also ends up false through the
  // == true check.
  val finishActivityWhenSaveIsCompleted =
    activity
      ?.intent
      ?.getBooleanExtra("extraFinishActivityWhenSaveIsCompleted", false) == true

  if (finishActivityWhenSaveIsCompleted) {
    activity?.finish()
  } else {
    // An active monthly saving that is left with anything but RESULT_OK returns to its detail view,
    // every other case goes back to the start.
    val monthlySavingsActivitySingleton = activity.monthlySavingsActivitySingleton()
    if (monthlySavingsActivitySingleton?.logic?.isEnabled == true && resultCode != Activity.RESULT_OK) {
      findNavController().popBackStack(R.id.detailFragment, false)
    } else {
      navigateTo(R.id.popToStart)
    }
  }
}

internal fun Fragment.popOrFinishActivity() {
  // popBackStack returns false when nothing is left to pop, and only then is the hosting activity
  // finished.
  if (!findNavController().popBackStack()) {
    (context as? Activity)?.finish()
  }
}

internal fun Fragment.setupBackButtonBehaviour(
  backButtonDispatcher: () -> Unit
) {
  // The callback is tied to viewLifecycleOwner, so it is removed with the view and must be added
  // after the view exists; created enabled, it replaces the default back handling.
  requireActivity()
    .onBackPressedDispatcher
    .addCallback(
      viewLifecycleOwner,
      object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          backButtonDispatcher()
        }
      }
    )
}

internal fun Fragment.showStartOrEditText() {
  val monthlySavingsActivitySingleton = context.monthlySavingsActivitySingleton()
  // A null singleton or logic counts as not enabled and shows the start label.
  if (monthlySavingsActivitySingleton?.logic?.isEnabled == true) {
    setupToolbarAction(OakText(R.string.sni_monthly_savings_edit_saving), null)
  } else {
    setupToolbarAction(OakText(R.string.sni_generic_start_monthly_saving), null)
  }
}
