/*
 * Shows a feedback screen where the user picks a rating and writes a comment, then sends both
 * through GeneralFeedbackViewModel and reports the outcome to the host activity. Arguments supply
 * the category, flow tag, initial rating and label, and category and flow tag are also kept in
 * instance state. The send button shows the loading indicator and hands an analytics data object
 * to the view model. The view model's isLoading and feedbackSent flows then drive the indicator
 * and the post-send steps. Back navigation closes at once when the comment is empty; otherwise an
 * alert dialog asks first, and its fragment result closes the screen. A feature flag chooses
 * between screen and feedback tracking or step tracking for analytics.
 */
package se.belleto.calritix.customerfeedbackwidget

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.AnalyticsTrackCustomerFeedback
import se.belleto.calritix.common.analytics.model.AnalyticsDataCustomerFeedback
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.customerservice.viewmodel.GeneralFeedbackViewModel
import se.belleto.calritix.databinding.FragmentCustomerFeedbackWidgetBinding
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.ui.feedback.OakFeedbackWidget
import se.belleto.calritix.ui.utils.OakText

class CustomerFeedbackWidgetFragment :
    AwesomeFragment(),
    NetworkErrorDialogHost {

    /**
     * Last analytics step reported by trackStep; it starts at UNKNOWN so the first START is sent,
     * and a step equal to the previous one is dropped.
     */
    private var step = Step.UNKNOWN
    /**
     * Non-null only between onViewCreated and onDestroyView, so callbacks use safe calls and do
     * nothing once the view is gone, while setup in onViewCreated uses !! right after assignment.
     */
    private var binding: FragmentCustomerFeedbackWidgetBinding? = null
    /**
     * Included in every analytics data object; restored from instance state in onCreate, but
     * replaced by the argument value in onViewCreated whenever arguments exist.
     */
    private var categoryId: String? = null
    private var flowTag: String? = null

    /**
     * Scoped to the fragment rather than its view, so it outlives onDestroyView and survives
     * configuration changes.
     */
    val viewModel by viewModels<GeneralFeedbackViewModel>()

    override fun getLayoutResId(): Int = R.layout.fragment_customer_feedback_widget

    fun getHeaderConfig() = FocusedHeader.FocusedHeaderConfig(R.string.feedback_title, false, true)

    fun isBackNavigationAllowed() = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachToContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores values written in onSaveInstanceState.
        savedInstanceState?.let {
            categoryId = savedInstanceState.getString(KEY_SAVED_CUSTOMER_FEEDBACK_CATEGORY_ID)
            flowTag = savedInstanceState.getString(KEY_SAVED_CUSTOMER_FEEDBACK_FLOW_TAG)
        }

        // Registered in onCreate so the exit dialog's result still arrives after recreation; the
        // listener ignores the result bundle and always closes.
        setFragmentResultListener(DIALOG_CLOSE_FEEDBACK_KEY) { _, _ ->
            closeFeedback()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to a child content view looked up by id, not to the fragment's root view.
        binding = FragmentCustomerFeedbackWidgetBinding.bind(view.findViewById(R.id.fragment_customer_feedback_content))

        arguments?.let {
            categoryId = it.getString(EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_CATEGORY_ID)
            flowTag = it.getString(EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_FLOW_TAG)
            // getInt returns 0 when the rating extra is absent.
            val rating = it.getInt(EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_RATING)
            val labelText = it.getString(EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_LABEL_TEXT)

            binding?.fragmentCustomerFeedbackRatingView?.setRating(rating)
            binding?.fragmentCustomerFeedbackRatingView?.setLabelText(OakText(labelText))
            // Reads the rating back from the widget so the header matches the value the widget
            // actually holds.
            updateHeader(binding?.fragmentCustomerFeedbackRatingView!!.rating)
        }

        setFeedbackListener(binding!!)

        binding!!.fragmentCustomerFeedbackSendButton.setOnClickListener {
            // The keyboard is hidden before sending.
            SoftwareKeyboardUtil.hideKeyboard(binding!!.fragmentCustomerFeedbackInputText)

            binding?.run {
                // Shows the indicator at once, before isLoading emits.
                setLoadingIndicatorVisible(true)

                val data = AnalyticsDataCustomerFeedback(
                    categoryId,
                    "",
                    fragmentCustomerFeedbackRatingView.rating,
                    fragmentCustomerFeedbackInputText.text.toString()
                )

                // The outcome arrives later through feedbackSent and is handled in
                // handleFeedbackSent.
                viewModel.sendFeedback(data)
            }
        }

        binding!!.fragmentCustomerFeedbackLayout.setOnClickListener {
            binding?.fragmentCustomerFeedbackInputText?.let(SoftwareKeyboardUtil::hideKeyboard)
        }

        setupObservers()

        // With the flag on, the screen view is tracked; with it off, START goes through
        // trackStep's duplicate check.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AnalyticsTrackCustomerFeedback.trackScreen(false)
        } else {
            trackStep(Step.START)
        }
    }

    private fun setFeedbackListener(binding: FragmentCustomerFeedbackWidgetBinding) {
        binding.fragmentCustomerFeedbackRatingView.setFeedbackListener(object : OakFeedbackWidget.OakFeedbackWidgetListener {
            override fun onFeedbackSelected(rating: Int) {
                // A new rating hides the rating error and re-picks the header, e.g. 5 gives the
                // good header and 3 the ok header.
                binding.fragmentCustomerFeedbackRatingErrorView.visibility = View.GONE
                updateHeader(rating)
            }
        })
    }

    private fun setupObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs until the view is destroyed, and each emitted value shows or hides the
            // indicator.
            viewModel.isLoading.collectLatest { setLoadingIndicatorVisible(it) }
        }
        // Each emission means the feedback was sent successfully
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED and restarts on each return to
            // STARTED, so the UI and activity are not touched while stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.feedbackSent.collectLatest {
                    handleFeedbackSent()
                }
            }
        }
    }

    fun setLoadingIndicatorVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
        // Every call hides the general error banner, whether the indicator is shown or hidden.
        binding?.generalErrorBanner?.visibility = View.GONE
    }

    /**
     * Enables or disables the send button, comment field and rating widget together.
     */
    fun setInputsEnabled(enabled: Boolean) {

        binding?.fragmentCustomerFeedbackSendButton?.isEnabled = enabled
        binding?.fragmentCustomerFeedbackInputText?.isEnabled = enabled
        binding?.fragmentCustomerFeedbackRatingView?.isEnabled = enabled
    }

    override fun handleBack() {
        binding?.fragmentCustomerFeedbackInputText?.let(SoftwareKeyboardUtil::hideKeyboard)

        // If comment field is empty
        if (binding?.fragmentCustomerFeedbackInputText?.text.isNullOrEmpty()) {
            closeFeedback()
        } else {
            val alertDialog = AlertDialogFragment.newInstance(
                title = null,
                message = OakText(R.string.feedback_exit_dialog_message),
                positiveButtonText = OakText(R.string.feedback_exit_dialog_yes_leave_label),
                negativeButtonText = OakText(R.string.feedback_exit_dialog_go_back_label),
                requestKey = DIALOG_CLOSE_FEEDBACK_KEY
            )
            // Shown on parentFragmentManager, the manager on which setFragmentResultListener
            // registered, so the result reaches this fragment.
            alertDialog.show(parentFragmentManager, null)
        }
    }

    private fun closeFeedback() {
        (activity as CustomerFeedbackWidgetListener?)?.onFeedbackDismissed()
        // Calls the base handling directly so this class's empty-comment check does not run again.
        super.handleBack()
    }

    /**
     * Builds the analytics data from the rating and comment before the comment is cleared below,
     * so the tracked text is the text that was sent.
     */
    private suspend fun handleFeedbackSent() {
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            binding?.run {
                AnalyticsTrackCustomerFeedback.trackFeedback(
                    withOpenAppAction = false,
                    data = AnalyticsDataCustomerFeedback(
                        categoryId,
                        "",
                        fragmentCustomerFeedbackRatingView.rating,
                        fragmentCustomerFeedbackInputText.text.toString()
                    )
                )
            }
        } else {
            // COMPLETE is skipped if it was already the last step, so a second send from the same
            // fragment is not tracked again.
            trackStep(step = Step.COMPLETE)
        }

        // Clearing the comment also means a later back press closes without the confirmation
        // dialog.
        binding?.fragmentCustomerFeedbackInputText?.setText("")
        binding?.fragmentCustomerFeedbackQuestionText?.text = getString(R.string.feedback_improvement_header_ok)
        binding?.fragmentCustomerFeedbackInputText?.contentDescription = getString(R.string.feedback_improvement_header_ok)

        (activity as CustomerFeedbackWidgetListener?)?.onFeedbackSent()
    }

    private fun trackStep(step: Step) {
        if (step != this.step) {
            this.step = step
            // Without a view nothing is tracked, yet step has already been updated, so the same
            // step will not be tried again.
            binding?.run {
                AnalyticsTrackCustomerFeedback.track(
                    step = this@CustomerFeedbackWidgetFragment.step,
                    data = AnalyticsDataCustomerFeedback(
                        categoryId,
                        "",
                        fragmentCustomerFeedbackRatingView.rating,
                        fragmentCustomerFeedbackInputText.text.toString()
                    ),
                    withOpenAppAction = false
                )
            }
        }
    }

    internal fun updateHeader(rating: Int) {
        // Only a rating of exactly 5 picks the good header; any other value, including 0 from a
        // missing argument, picks the ok header.
        val ratingHeaderTextId = if (rating == 5)
            R.string.feedback_improvement_header_good
        else
            R.string.feedback_improvement_header_ok

        val text = getString(ratingHeaderTextId)
        binding?.fragmentCustomerFeedbackQuestionText?.text = text
        // The comment field's content description mirrors the question text for accessibility.
        binding?.fragmentCustomerFeedbackInputText?.contentDescription = text
    }

    fun onDialogResult(requestCode: Int, bundledData: Bundle) {
    }

    fun getScreenName() = "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment"

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; the view model and the saved fields stay with the fragment.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // Only category and flow tag are saved; rating and comment rely on the arguments and
            // the views' own state.
            putString(KEY_SAVED_CUSTOMER_FEEDBACK_CATEGORY_ID, categoryId)
            putString(KEY_SAVED_CUSTOMER_FEEDBACK_FLOW_TAG, flowTag)
        }
    }

    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig = defaultNetworkErrorDialogConfig

    /**
     * Implemented by the host activity: onFeedbackSent after a successful send,
     * onFeedbackDismissed just before the screen closes through back handling.
     */
    interface CustomerFeedbackWidgetListener {
        fun onFeedbackSent()
        fun onFeedbackDismissed()
    }

    companion object {
        /**
         * Internal so other code in the module can supply the category id, unlike the private
         * extras below.
         */
        internal const val EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_CATEGORY_ID = "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentCategoryId"
        private const val EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_FLOW_TAG = "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentFlowTag"
        private const val EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_RATING = "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentRating"
        private const val EXTRA_CUSTOMER_FEEDBACK_WIDGET_FRAGMENT_LABEL_TEXT = "se.belleto.calritix.customerfeedbackwidget.CustomerFeedbackWidgetFragment.extraCustomerFeedbackWidgetFragmentLabelText"

        /**
         * Instance-state keys, separate from the argument keys above.
         */
        private const val KEY_SAVED_CUSTOMER_FEEDBACK_CATEGORY_ID = "savedCustomerFeedbackCategoryId"
        private const val KEY_SAVED_CUSTOMER_FEEDBACK_FLOW_TAG = "savedCustomerFeedbackFlowTag"

        /**
         * Request key shared by the exit dialog and the result listener.
         */
        private const val DIALOG_CLOSE_FEEDBACK_KEY = "dialogCloseFeedback"
    }
}
