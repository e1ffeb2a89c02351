/*
 * Wraps the feedback fragment in a standalone screen and turns its callbacks into an activity
 * result. On first creation, onCreate reads the launch extras and, only when a category id is
 * present, passes them to a new fragment as arguments. The fragment reports back through
 * onFeedbackSent and onFeedbackDismissed, which set resultCode. Sent feedback finishes the
 * activity at once, or, when started from a widget, only after a non-cancelable thank-you dialog
 * is confirmed. resultCode and feedbackSent survive recreation through the saved state, while
 * startedFromWidget is read again from the intent.
 */
package se.belleto.calritix.customerfeedbackwidget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.FocusedActivity
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/**
 * Activity handler for CustomerFeedbackWidget
 *
 * Activity to wrap the widget into a standalone activity.
 *
 */

class CustomerFeedbackWidgetActivity : FocusedActivity(),
    CustomerFeedbackWidgetFragment.CustomerFeedbackWidgetListener,
    AwesomeFragment.AwesomeFragmentListener {

    /**
     * Starts at 0, the value of Activity.RESULT_CANCELED, so closing before any callback reports a
     * cancel.
     */
    var resultCode: Int = 0
    var feedbackSent: Boolean = false
    /**
     * Not saved in onSaveInstanceState; onCreate reads it again from the launch intent on
     * recreation.
     */
    var startedFromWidget: Boolean = false

    /**
     * Reports whichever result was stored last; the action argument is ignored.
     */
    fun onWidgetClosed(action: String) {
        setResult(resultCode)
        finish()
    }

    override fun onFeedbackSent () {
        resultCode = Activity.RESULT_OK
        setResult(resultCode)
        feedbackSent = true

        // Widget launches show a thank-you dialog before finishing; other launches finish straight
        // away with RESULT_OK already set.
        if (startedFromWidget) {

            val header = getString(R.string.generic_thank_you_exclamation)
            val message = getString(R.string.customer_feedback_appreciation_body)
            val positiveText = getString(R.string.generic_done)

            val dialog = OakConfirmationDialog.newInstanceWithDefaults(
                OakText(header),
                OakText(message),
                OakText(""),
                OakText(""),
                OakText(positiveText),
                null
            )
            // With cancel disabled, back and outside taps cannot close the dialog, so confirming
            // is the only path to finish().
            dialog.isCancelable = false
            dialog.show(supportFragmentManager, "OAK_CONFIRMATION_DIALOG")
            // This lambda is not kept when the dialog is recreated, which is why onCreate attaches
            // it again by the same tag.
            dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { finish() }
        } else {
            finish()
        }
    }

    /**
     * Allowed only when the runtime config has no bank id; the cast throws if the store holds a
     * different config type.
     */
    fun isFeedbackAllowed(): Boolean {
        return (BankConfigStore.getBankConfig() as BankRuntimeConfig).hasBankId().not()
    }

    fun onCategoryChanged(categoryId: String) {
       // Not used in this implementation
    }

    fun onLabelChanged(categoryId: String) {
        // Not used in this implementation
    }

    /**
     * When the fragment is found by its class-name tag, back goes to its handleBack and the
     * default handling is skipped.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment")
        (fragment as AwesomeFragment?)?.let {
            it.handleBack()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the first creation adds the fragment; on recreation the fragment manager restores
        // it.
        if (savedInstanceState == null) {
            val intent: Intent = intent
            val extraFeedbackCategoryId: String? = intent.getStringExtra(
                "extraCustomerFeedbackWidgetActivityCategoryId")

            // A missing rating becomes 0.
            val extraFeedbackRating: Int = intent.getIntExtra(
                "extraCustomerFeedbackWidgetActivityRating", 0)

            val extraFeedbackLabelText: String? = intent.getStringExtra(
                "extraCustomerFeedbackWidgetActivityHeaderLabelText")

            val extraFeedbackFlowTag: String? = intent.getStringExtra(
                "extraCustomerFeedbackWidgetActivityFlowTag")

            startedFromWidget = intent.getBooleanExtra(
                "extraCustomerFeedbackWidgetActivityStartFromWidget", false)

            // Without a category id no fragment is shown and the activity stays empty.
            extraFeedbackCategoryId?.let {
                val fragment = CustomerFeedbackWidgetFragment()
                fragment.arguments = bundleOf(
                    "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentCategoryId" to it,
                    "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentFlowTag" to extraFeedbackFlowTag).apply {
                    putInt("se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentRating", extraFeedbackRating)
                    putString("se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentLabelText", extraFeedbackLabelText)
                }

                showFragmentWithAnimation(
                    fragment,
                    true,
                    true)
            }

        } else {
            // Restores the result and sent state written by onSaveInstanceState; each defaults to
            // 0 or false if absent.
            resultCode = savedInstanceState.getInt("savedResultCode")
            feedbackSent = savedInstanceState.getBoolean("savedIsFeedbackSent")
            startedFromWidget = intent.getBooleanExtra(
                "extraCustomerFeedbackWidgetActivityStartFromWidget", false)

            when (val dialog = supportFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG")) {
                is OakConfirmationDialog -> dialog.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener { finish() }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("savedResultCode", resultCode)
        outState.putBoolean("savedIsFeedbackSent", feedbackSent)
    }

    fun onRatingChanged(rating: String) {
        // Not used in this implementation
    }

    /**
     * Only records the cancel result and does not finish; closing is left to onWidgetClosed or
     * back handling.
     */
    override fun onFeedbackDismissed () {
        resultCode = Activity.RESULT_CANCELED
        setResult(resultCode)
    }

    fun onCommentChanged(comment: String) {
        // Not used in this implementation
    }
}
