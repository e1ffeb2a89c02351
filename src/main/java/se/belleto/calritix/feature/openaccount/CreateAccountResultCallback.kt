/*
 * Handles activity results for three hosts, picked by the type code: 0 is CreateAccountFragment, 1
 * is CreateAccountActivity, and anything else is CreateAccountReviewFragment. The target is cast
 * to that class only when a result arrives. On the account form, success moves to the review
 * screen, cancel finishes the activity with result code 3, and any other code pops the back stack.
 * On the review screen, the result either shows a thanks message in the completion dialog or
 * clears its feedback.
 */
package se.belleto.calritix.feature.openaccount

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.core.ui.extensions.navigate

class CreateAccountResultCallback(
    private val target: Any,
    private val type: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // A missing account name becomes an empty string, while the prefix is the
                    // nullable product type's toString, so a missing product gives the text
                    // "null".
                    val accountName = (target as CreateAccountFragment).viewModel.accountName.value ?: ""
                    // target is already smart-cast to CreateAccountFragment by the cast on the
                    // previous line.
                    val accountPrefix = target.viewModel.selectedProduct.value?.productType.toString()
                    target.navigate(
                        CreateAccountFragmentDirections.ToCreateAccountReviewFragment(
                            accountName, accountPrefix
                        )
                    )
                }
                Activity.RESULT_CANCELED -> {
                    (target as CreateAccountFragment).activity?.let {
                        it.setResult(3)
                        it.finish()
                    }
                }
                else -> kotlin.run {
                    NavHostFragment.findNavController(target as CreateAccountFragment).popBackStack()
                }
            }
            1 -> {
                val activity = (target as CreateAccountActivity)
                when (result.resultCode) {
                    // RESULT_FIRST_USER steps back one destination and closes the activity only
                    // when nothing is left to pop; RESULT_OK and other codes do nothing here.
                    Activity.RESULT_FIRST_USER -> {
                        if (!activity.findNavController().popBackStack()) {
                            activity.finish()
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        activity.finish()
                    }
                }
            }
            else -> {
                (target as CreateAccountReviewFragment)
                // Only RESULT_OK shows the thanks message; every other code clears the dialog's
                // feedback, and a null dialog is skipped in both cases.
                if (result.resultCode == Activity.RESULT_OK) {
                    target.completionDialog?.let {
                        ListItemUtils.showMessage(R.string.generic_feedback_thanks, it)
                    }
                } else {
                    target.completionDialog?.clearFeedback()
                }
            }
        }
    }

}
