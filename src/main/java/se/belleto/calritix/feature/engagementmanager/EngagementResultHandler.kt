/*
 * Receives activity results for several engagement-manager screens and also handles toolbar menu
 * clicks on the connected-accounts screen. `type` chooses the branch, and `target` is cast to the
 * screen that branch expects. The tag-edit results (types 0 and 4) push the edited tag name into
 * the fragment's tag view model and toolbar title. Type 2 handles a consent result and type 3 an
 * introduction result. Types 5 and 6, and every other number, record sent customer feedback. The
 * menu handler lets accounts be saved only while at least one account stays connected.
 */
package se.belleto.calritix.feature.engagementmanager

import android.app.Activity
import android.content.DialogInterface
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.customerfeedbackwidget.extensions.showThankYouDialog
import se.belleto.calritix.feature.transactions.tags.tagDisplayName
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.showStyled

/**
 * `target` must match the class the chosen branch casts to, or the callback throws
 * ClassCastException; any number outside 0 and 2 to 6, including 1, is treated as a
 * YearlySubCategoryFragment.
 */
class EngagementResultHandler(
    val target: Any,
    val type: Int,
) : ActivityResultCallback<ActivityResult>,
    Toolbar.OnMenuItemClickListener {
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                // allow tag to update on categories list

                val fragment = target as CategoriesListFragment

                // A cancelled result or one without an intent leaves the list unchanged.
                if (result.resultCode != Activity.RESULT_OK) {
                    return
                }

                val data = result.data ?: return

                // The new name is applied only when the update flag is set and
                // "extraEditExistingTag" is present; either one missing means no change and no
                // snackbar.
                if (data.getBooleanExtra("extraIsUpdateTag", false)) {
                    val newTag = data.getStringExtra("extraEditExistingTag")
                    if (newTag != null) {
                        // This branch stores the display name in the tag view model, while the
                        // type 4 branch stores the raw tag string.
                        fragment.tagViewModel().setTagName(newTag.tagDisplayName())
                        fragment.toolbarTitle = OakText(newTag.tagDisplayName())
                        Snackbar.make(fragment.requireView(), R.string.tag_name_updated, Snackbar.LENGTH_SHORT)
                            .showStyled()
                    }
                }
            }
            2 -> {
                val fragment = target as EMHomeFragment

                // Result code 100 means consent was given. The flag is set before submitConsent so
                // the submission carries it. Any other code, including RESULT_OK, finishes the
                // hosting activity.
                if (result.resultCode == 100) {
                    fragment.consentViewModel?.consentGiven = true
                    fragment.consentViewModel?.submitConsent()
                } else {
                    fragment.activity?.finish()
                }
            }
            3 -> {
                val activity = target as EMIntroductionActivity

                // Code 100 is passed back to the caller as 11; any other code leaves the
                // introduction screen open.
                if (result.resultCode == 100) {
                    activity.setResult(11)
                    activity.finish()
                }
            }
            4 -> {
                // allow transactions to update on edit tag flow

                val fragment = target as TransactionsFragment

                val data = result.data

                if (result.resultCode != Activity.RESULT_OK || data == null) {
                    return
                }

                val isUpdate = data.getBooleanExtra("extraIsUpdateTag", false)

                if (isUpdate) {
                    val newTag = data.getStringExtra("extraEditExistingTag")
                    if (newTag != null) {
                        fragment.tagViewModel().setTagName(newTag)
                        fragment.toolbarTitle = OakText(newTag.tagDisplayName())
                        // The reload runs after the tag view model holds the new name, and the
                        // snackbar follows it.
                        fragment.reloadTransactions()
                        Snackbar.make(fragment.requireView(), R.string.tag_name_updated, Snackbar.LENGTH_SHORT)
                            .showStyled()
                    }
                }
            }
            5 -> {
                // yearly category thank you message
                val fragment = target as YearlyCategoryFragment

                // This branch and the two after it differ only in the fragment class. Each shows
                // the thank-you dialog, then marks feedback as sent in both the section and the
                // view model, but only on RESULT_OK.
                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.showThankYouDialog()
                    fragment.feedbackSection.onFeedbackSent()
                    fragment.customerFeedbackViewModel.onFeedbackSent()
                }
            }
            6 -> {
                // yearly overview thank you message
                val fragment = target as YearlyOverviewFragment

                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.showThankYouDialog()
                    fragment.feedbackSection.onFeedbackSent()
                    fragment.customerFeedbackViewModel.onFeedbackSent()
                }
            }
            else -> {
                // yearly sub category thank you message
                val fragment = target as YearlySubCategoryFragment

                if (result.resultCode == Activity.RESULT_OK) {
                    fragment.showThankYouDialog()
                    fragment.feedbackSection.onFeedbackSent()
                    fragment.customerFeedbackViewModel.onFeedbackSent()
                }
            }
        }
    }

    /**
     * Returns true only for the save button, which consumes the click; every other item returns
     * false, leaving it to other handlers.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val fragment = target as EMChangeConnectedAccountsFragment

        return fragment.run {
            if (item.itemId == R.id.contextualmenu_save_button) {
                val model = connectedAccountsViewModel
                // The four row lists are joined and checked for any connected row. For example,
                // with every row disconnected the save is refused and the explanatory dialog opens
                // instead.
                if ((model.primaryAccountRows() + model.secondaryAccountRows() +
                        model.sharedAccountRows() + model.otherAccountRows())
                        .filter { it.connected }
                        .any()) {
                    connectedAccountsViewModel.saveConnectedAccounts()

                    // The feature flag chooses between two pairs of LiveData and server reload. In
                    // each pair the list observer is removed before the save observer is attached,
                    // so only the save observer reacts to the save outcome.
                    if (featureFlags.isEnabled("CFEM_Refactor_View_Models")) {
                        connectedAccountsViewModel.saveState.removeObserver(accountsStateObserver)

                        connectedAccountsViewModel.saveState.observe(viewLifecycleOwner, saveStateObserver)
                        eMServiceViewModel.reloadServerState(true)
                    } else {
                        connectedAccountsViewModel.saveResult.removeObserver(accountsResultObserver)

                        connectedAccountsViewModel.saveResult.observe(viewLifecycleOwner, saveResultObserver)
                        eMServiceViewModel.refreshServerState()
                    }
                } else {
                    // Without a context the builder is null, every call below is skipped and
                    // nothing is shown, yet the click is still reported as handled.
                    val dialogBuilder = context?.let { context ->
                        AlertDialog.Builder(
                            context,
                            R.style.OakAlertDialogTheme
                        )
                    }

                    dialogBuilder?.g(R.string.cfem_select_categorizable_accounts_disconnect_last_account_title)
                    dialogBuilder?.b(R.string.cfem_select_categorizable_accounts_disconnect_last_account_description)
                    dialogBuilder?.e(R.string.generic_ok, DialogInterface.OnClickListener { _, _ -> })
                    dialogBuilder?.i()
                }

                true
            } else {
                false
            }
        }
    }
}
