/*
 * Shows a customer feedback form with a star rating, optional category and subcategory pickers, a
 * free-text field and a send button, either as a general form or as a post-chat survey. The view
 * model loads the category list and reports loading and error state through flows that this
 * fragment collects to show or hide the form. Picker dialogs report back through onItemPicked,
 * which updates the selections and redraws the pickers. Submitting goes either through the view
 * model or through sendRequest with a TdeRestCallback, whose reply for the feedback exchange id is
 * handled in handleRestResponse. Selections, error flags and the rating are saved in
 * onSaveInstanceState and read back in onCreate and onViewCreated.
 */
package se.belleto.calritix.customerservice

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.PickerDialogFragment
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.analytics.AnalyticsTrackCustomerFeedback
import se.belleto.calritix.common.analytics.AnalyticsTrackHelpAndContact
import se.belleto.calritix.common.analytics.model.AnalyticsDataCustomerFeedback
import se.belleto.calritix.common.extensions.onClick
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.SimpleTdeRestResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.datamodels.addParameter
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.NetworkErrorDialogConfig
import se.belleto.calritix.core.ui.util.NetworkErrorDialogHost
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.core.ui.util.defaultNetworkErrorDialogConfig
import se.belleto.calritix.customerservice.model.FeedbackCategory
import se.belleto.calritix.customerservice.model.FeedbackSubcategory
import se.belleto.calritix.customerservice.service.FeedbackCategoriesResponse
import se.belleto.calritix.customerservice.service.PostChatFeedbackRequest
import se.belleto.calritix.customerservice.service.interaction.PostConversationFeedbackRequest
import se.belleto.calritix.customerservice.viewmodel.GeneralFeedbackViewModel
import se.belleto.calritix.databinding.FragmentGeneralFeedbackBinding
import se.belleto.calritix.general.util.ViewUtil
import se.belleto.calritix.lib.analytics.model.Step
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.feedback.OakFeedbackWidget
import se.belleto.calritix.ui.utils.OakText

/**
 * Hosts the form, receives picker results as a PickerDialogListener, and supplies the default
 * network error dialog config as a NetworkErrorDialogHost.
 */
class GeneralFeedbackFragment : AwesomeFragment(), PickerDialogFragment.PickerDialogListener, NetworkErrorDialogHost {

    companion object {
        /**
         * Request id given to TdeRestCallback and checked in onRetryComplete and onRetryRequested
         * to recognise the feedback submit.
         */
        private const val ACTION_SUBMIT_POST_CHAT_FEEDBACK = 202
        /**
         * Picker ids are passed into PickerDialogFragment and come back in onItemPicked to tell
         * which picker produced the value.
         */
        private const val PICKER_ID_CATEGORIES = 300
        private const val PICKER_ID_SUBCATEGORIES = 301
        /**
         * Exchange id that marks the legacy submit as in progress and selects the branch in
         * handleRestResponse.
         */
        private const val EXCHANGE_ID_POST_CHAT_FEEDBACK = "exchangeIdPostChatFeedback"

        /**
         * Keys for state kept across recreation; the two error keys record whether the picker
         * showed an error when state was saved.
         */
        private const val SAVED_CATEGORIES_RESPONSE = "savedCategoriesResponse"
        private const val SAVED_SELECTED_CATEGORY = "savedSelectedCategory"
        private const val SAVED_CATEGORY_ERROR = "savedCategoryErrorVisible"
        private const val SAVED_SELECTED_SUBCATEGORY = "savedSelectedSubcategory"
        private const val SAVED_SUBCATEGORY_ERROR = "savedSubcategoryErrorVisible"

        private const val SAVED_FILLED_RATING = "savedFilledRating"

        /**
         * A non-empty value for this argument switches the fragment into post-chat survey mode.
         */
        const val ARGUMENT_POST_CHAT_SURVEY_CONVERSATION_ID = "argumentPostChatSurveyConversationId"

        /**
         * When true the submit is sent with channel "LC", otherwise with "VA".
         */
        const val ARGUMENT_POST_CHAT_SURVEY_LIVE_CHAT = "argumentPostChatSurveyLiveChat"

        /**
         * This and the node name must both be present for hasPostChatNode; both are also sent as
         * the main and sub category.
         */
        private const val ARGUMENT_POST_CHAT_NODE_ID = "argumentPostChatNodeId"

        private const val ARGUMENT_POST_CHAT_NODE_NAME = "argumentPostChatNodeName"

        /**
         * Parcelable Link read only when the feedback API migration flag is on.
         */
        private const val ARGUMENT_POST_CHAT_FEEDBACK_LINK = "argumentPostChatFeedbackLink"
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so most uses go through safe calls.
     */
    private var binding: FragmentGeneralFeedbackBinding? = null
    private var categoriesResponse: FeedbackCategoriesResponse? = null
    private var selectedCategory: FeedbackCategory? = null
    /**
     * Restored error flag; updateFieldVisibility applies it to the picker once and then clears it.
     */
    private var categoryErrorVisible = false
    private var selectedSubcategory: FeedbackSubcategory? = null
    private var subcategoryErrorVisible = false
    /**
     * Rating read from saved state in onViewCreated and pushed into the rating widget.
     */
    private var filledRating = 0

    private val viewModel: GeneralFeedbackViewModel by viewModels()

    /**
     * Last analytics step sent; trackStep skips a step equal to this one.
     */
    private var step = Step.UNKNOWN

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android 13 and later use the typed getParcelable overload; older versions fall back to
        // the deprecated untyped one.
        if (savedInstanceState != null) {
            categoriesResponse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(SAVED_CATEGORIES_RESPONSE, FeedbackCategoriesResponse::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable(SAVED_CATEGORIES_RESPONSE)
            }
            selectedCategory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(SAVED_SELECTED_CATEGORY, FeedbackCategory::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable(SAVED_SELECTED_CATEGORY)
            }
            categoryErrorVisible = savedInstanceState.getBoolean(SAVED_CATEGORY_ERROR)
            selectedSubcategory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable(SAVED_SELECTED_SUBCATEGORY, FeedbackSubcategory::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable(SAVED_SELECTED_SUBCATEGORY)
            }
            subcategoryErrorVisible = savedInstanceState.getBoolean(SAVED_SUBCATEGORY_ERROR)
        }

        // Request key used by the exit dialog in handleBack; any result from it finishes the host
        // activity.
        setFragmentResultListener(
            "dialogCloseFeedback",
        ) { _, _ -> getAwesomeActivity()?.finish() }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_general_feedback
    }

    /**
     * Chooses the post-chat or general title; the two booleans are always opposite to each other.
     */
    fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig {
        return FocusedHeader.FocusedHeaderConfig(
            if (isPostChatSurvey()) {
                R.string.conversational_feedback_title
            } else {
                R.string.feedback_title
            },
            !isPostChatSurvey(),
            isPostChatSurvey(),
        )
    }

    fun showsFocusedHeader(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden here and shown again in onDestroyView.
        getAwesomeActivity()?.supportActionBar?.hide()

        // After recreation the thank-you dialog is found by the tag used in showThankYouDialog and
        // given a listener bound to this fragment instance.
        if (savedInstanceState != null) {
            val dialog = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG")
            if (dialog is OakConfirmationDialog) {
                dialog.confirmListener = ButtonClickListener(this)
            }
            filledRating = savedInstanceState.getInt(SAVED_FILLED_RATING)
        }

        binding = FragmentGeneralFeedbackBinding.bind(view.findViewById(R.id.general_feedback_root))

        // Offers the view model's category list; the choice returns to onItemPicked with
        // PICKER_ID_CATEGORIES.
        binding!!.categoryPicker.onClick {
            PickerDialogFragment.newInstance(
                ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, viewModel.categoriesList()),
                this,
                R.string.feedback_category_label,
                PICKER_ID_CATEGORIES,
            ).show(parentFragmentManager, null)
        }

        // Offers the subcategories of the current category, or an empty list if none is selected.
        binding?.subcategoryPicker?.onClick {
            PickerDialogFragment.newInstance(
                ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, selectedCategory?.subcategories.orEmpty()),
                this,
                R.string.feedback_subcategory_label,
                PICKER_ID_SUBCATEGORIES,
            ).show(parentFragmentManager, null)
        }

        // Restores the rating saved before recreation; zero when there was none.
        binding?.ratingView?.setRating(filledRating)

        binding?.ratingView?.setFeedbackListener(object :
            OakFeedbackWidget.OakFeedbackWidgetListener {
            // A rating of 5 gets the "good" header and any other rating the "ok" header; the
            // rating error that submitFeedback may have shown is hidden.
            override fun onFeedbackSelected(rating: Int) {
                val feedbackText = getString(
                    if (rating == 5) {
                        R.string.feedback_improvement_header_good
                    } else {
                        R.string.feedback_improvement_header_ok
                    },
                )
                binding?.questionText?.text = feedbackText
                binding?.textInput?.contentDescription = feedbackText
                binding?.ratingErrorView?.visibility = View.GONE
            }
        })

        binding?.sendButton?.onClick {
            submitFeedback()
        }

        // Survey mode needs no categories. Otherwise categories are loaded only when nothing is
        // loading, no error is set and none were restored; in every other case the restored state
        // is drawn directly.
        if (isPostChatSurvey()) {
            updateFieldVisibility()
        } else {
            if (!isLoading() && !viewModel.hasError.value && categoriesResponse == null) {
                viewModel.loadCategories()
            } else {
                updateFieldVisibility()
            }
        }

        // Tapping the form background closes the keyboard.
        binding?.holder?.setOnClickListener {
            binding?.textInput?.let(SoftwareKeyboardUtil::hideKeyboard)
        }

        viewModel.trackClick.observe(
            viewLifecycleOwner
        ) {
            if (it != null) AnalyticsTrackHelpAndContact.onCall(it)
        }

        // Null emissions are ignored; each list is kept in categoriesResponse so
        // onSaveInstanceState can store it, and then the fields are redrawn.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collectLatest { response ->
                if (response != null) {
                    categoriesResponse = response
                    updateFieldVisibility()
                }
            }
        }

        // While loading, the form is hidden and the indicator shown; setProgressVisible also hides
        // the error banner.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collectLatest { isLoading ->
                binding?.holder?.visibility = if (isLoading) View.GONE else View.VISIBLE
                setProgressVisible(isLoading)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // This collector and the loading collector both set holder visibility, so the latest
            // emission from either decides it.
            viewModel.hasError.collectLatest { hasError ->
                binding?.holder?.visibility = if (hasError) View.GONE else View.VISIBLE
            }
        }

        // With analytics v2 enabled the screen is tracked once; otherwise the START step is sent
        // through trackStep.
        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            AnalyticsTrackCustomerFeedback.trackScreen(isPostChatSurvey())
        } else {
            trackStep(Step.START)
        }
    }

    /**
     * The action bar is shown again before super runs, and binding is released after it.
     */
    override fun onDestroyView() {
        getAwesomeActivity()?.supportActionBar?.show()
        super.onDestroyView()
        binding = null
    }

    /**
     * A completed retry of the feedback submit sends it again.
     */
    fun onRetryComplete(requestId: Int, data: Bundle) {
        if (requestId == ACTION_SUBMIT_POST_CHAT_FEEDBACK) {
            submitFeedback()
        }
    }

    public override fun handleRestResponse(
        response: HttpResponse?,
        exchangeId: String,
        bundledData: Bundle,
    ) {
        // The in-progress flag is cleared for every exchange, before the exchange id is checked.
        setRequestInProgress(exchangeId, false)
        when (exchangeId) {
            // Tracking runs before resetFeedbackForm because both tracking paths read the category
            // and subcategory that the reset clears.
            EXCHANGE_ID_POST_CHAT_FEEDBACK -> {
                if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
                    trackSubmitted()
                } else {
                    trackStep(Step.COMPLETE)
                }

                resetFeedbackForm()

                // When both post-chat node arguments are present the activity is closed; otherwise
                // a thank-you dialog is shown.
                if (hasPostChatNode()) {
                    activity?.finish()
                } else {
                    showThankYouDialog()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.run {
            putParcelable(SAVED_CATEGORIES_RESPONSE, categoriesResponse)
            putParcelable(SAVED_SELECTED_CATEGORY, selectedCategory)
            // Error flags are read from the pickers' current errorActive state and the rating from
            // the widget, not from the fields restored earlier.
            putBoolean(SAVED_CATEGORY_ERROR, binding?.categoryPicker?.errorActive ?: false)
            putParcelable(SAVED_SELECTED_SUBCATEGORY, selectedSubcategory)
            putBoolean(SAVED_SUBCATEGORY_ERROR, binding?.subcategoryPicker?.errorActive ?: false)
            putInt(SAVED_FILLED_RATING, binding?.ratingView?.rating ?: 0)
        }
    }

    override fun onItemPicked(id: Int, value: Any?) {
        when (id) {
            PICKER_ID_CATEGORIES -> {
                // A value that is not a FeedbackCategory becomes null. Picking the category
                // already selected changes nothing; a different one clears the subcategory.
                val category = value as? FeedbackCategory
                if (category != selectedCategory) {
                    selectedCategory = category
                    selectedSubcategory = null
                    updateFieldVisibility()
                }
            }
            PICKER_ID_SUBCATEGORIES -> {
                // The subcategory is replaced without comparison, and only the subcategory picker
                // is redrawn.
                selectedSubcategory = value as? FeedbackSubcategory
                updateSubcategoryPicker()
            }
        }
    }

    override fun handleBack() {
        binding?.textInput?.let(SoftwareKeyboardUtil::hideKeyboard)

        // Any typed text triggers a confirm dialog whose result is handled by the listener
        // registered in onCreate; an empty field finishes the activity right away.
        val message = binding?.textInput?.text?.toString()
        if (!message.isNullOrEmpty()) {
            val dialog = AlertDialogFragment.create(
                title = null,
                message = OakText(R.string.feedback_exit_dialog_message),
                positiveButtonText = OakText(R.string.feedback_exit_dialog_yes_leave_label),
                negativeButtonText = OakText(R.string.feedback_exit_dialog_go_back_label),
                requestKey = "dialogCloseFeedback"
            )
            dialog.show(parentFragmentManager, null)
        } else {
            getAwesomeActivity()?.finish()
        }
    }

    fun getTrackingName(): String? {
        return "se.belleto.calritix.customerservice.GeneralFeedbackFragment"
    }

    override fun getNetworkErrorDialogConfig(): NetworkErrorDialogConfig {
        return defaultNetworkErrorDialogConfig
    }

    fun onCancelRequested() {
        handleBack()
    }

    /**
     * A retry request for the submit goes back through handleBack instead of sending again, so
     * typed text still triggers the exit dialog.
     */
    fun onRetryRequested(requestId: Int, requestData: Bundle) {
        if (requestId == ACTION_SUBMIT_POST_CHAT_FEEDBACK) {
            handleBack()
        }
    }

    fun onViewStateLoading() {
        viewModel.isViewStateLoading()
    }

    /**
     * Enables or disables every input of the form, and the send button, in one call.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        ViewUtil.setEnabled(
            enabled,
            binding?.categoryPicker,
            binding?.subcategoryPicker,
            binding?.ratingView,
            binding?.textInput,
            binding?.sendButton
        )
    }

    override fun navigateBack() {
        handleBack()
    }

    /**
     * Clears the selections and the input of the feedback form.
     */
    private fun resetFeedbackForm() {
        selectedCategory = null
        selectedSubcategory = null
        binding?.ratingErrorView?.visibility = View.GONE
        binding?.textInput?.setText("")
        binding?.questionText?.text = getString(R.string.feedback_improvement_header_ok)
        binding?.textInput?.contentDescription =
            getString(R.string.feedback_improvement_header_ok)
        // Redrawing puts the placeholder labels back on the pickers now that the selections are
        // null.
        updateFieldVisibility()
    }

    private fun getRatingValue(): String? {
        // In post-chat modes the numeric rating is returned as text and is never null, so
        // submitFeedback's missing-rating check only takes effect in the general form.
        return if (hasPostChatNode() || isPostChatSurvey()) {
            binding?.ratingView?.rating.toString()
        } else {
            // Maps rating 1..5 to its word: rating 3 gives index 2, which is "THREE". A rating of
            // 0 gives index -1, which returns null.
            val selected = binding?.ratingView?.rating ?: 0
            val ratingsAsTextItems = arrayOf("ONE", "TWO", "THREE", "FOUR", "FIVE")

            if (selected - 1 in ratingsAsTextItems.indices) {
                ratingsAsTextItems[selected - 1]
            } else {
                null
            }
        }
    }

    private fun hasPostChatNode(): Boolean {
        // Missing arguments, or a missing node id or name, give false.
        return arguments?.run {
            getString(ARGUMENT_POST_CHAT_NODE_ID) != null && getString(ARGUMENT_POST_CHAT_NODE_NAME) != null
        } ?: false
    }

    private fun isPostChatSurvey(): Boolean {
        // A null or empty conversation id gives false.
        return arguments?.getString(ARGUMENT_POST_CHAT_SURVEY_CONVERSATION_ID)?.isNotEmpty() ?: false
    }

    private fun updateFieldVisibility() {
        // In survey mode only the rating label changes; the pickers, title and disclaimer keep
        // their layout visibility.
        if (isPostChatSurvey()) {
            binding?.ratingView?.setLabelText(OakText(R.string.feedback_experience_header_post_chat_survey_mode))
        } else {
            binding?.questionTitle?.visibility = View.VISIBLE
            // Shows the chosen category's text, or the placeholder label when nothing is chosen.
            binding?.categoryPicker?.setLabelText(selectedCategory?.toString() ?: getString(R.string.feedback_category_label))
            binding?.categoryPicker?.visibility = View.VISIBLE
            if (categoryErrorVisible) {
                binding?.categoryPicker?.setErrorState(true)
                categoryErrorVisible = false
            }

            // Hide picker depending on whether the subcategories in it are empty
            binding?.subcategoryPicker?.setErrorState(false)
            // Error state is cleared just before, so only a restored subcategory error flag can
            // turn it back on inside this call.
            updateSubcategoryPicker()

            binding?.disclaimerText?.visibility = View.VISIBLE
        }
        // The form is shown at the end of every redraw, in both modes.
        binding?.holder?.visibility = View.VISIBLE
    }

    private fun submitFeedback() {
        // Without this link the submit returns silently and nothing is marked as in progress.
        val feedbackLink = TdeLinkProvider.getLink("InteractionTextChatFeedback") ?: return

        // A null rating occurs only in the general form when no star is chosen.
        val rating = getRatingValue() ?: run {
            // Without a rating nothing is sent: the form asks for one.
            binding?.ratingErrorView?.visibility = View.VISIBLE
            return
        }

        val channel = if (arguments?.getBoolean(ARGUMENT_POST_CHAT_SURVEY_LIVE_CHAT, false) == true) {
            "LC"
        } else {
            "VA"
        }

        val conversationId = arguments?.getString(ARGUMENT_POST_CHAT_SURVEY_CONVERSATION_ID)
        // The conversation link is used only in the legacy branch below.
        val conversationLink = addParameter("conversationId", conversationId, feedbackLink)

        // Migration path: the link from the arguments may be null, and the request goes through
        // the view model, so it neither sets the in-progress flag nor reaches handleRestResponse.
        if (featureFlags.isEnabled("CMN_VirtualAssistant_Feedback_Api_Migration")) {
            val feedbackPostConversationLink = arguments?.let { args ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getParcelable(ARGUMENT_POST_CHAT_FEEDBACK_LINK, Link::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getParcelable<Link>(ARGUMENT_POST_CHAT_FEEDBACK_LINK)
                }
            }?.let { addParameter("conversationId", conversationId, it) }

            val requestBody = PostConversationFeedbackRequest(
                channelMode = channel,
                rating = rating,
                comment = binding?.textInput?.text?.toString() ?: "",
                mainCategory = arguments?.getString(ARGUMENT_POST_CHAT_NODE_ID),
                subCategory = arguments?.getString(ARGUMENT_POST_CHAT_NODE_NAME)
            )

            viewModel.submitConversationFeedback(
                feedbackPostConversationLink,
                requestBody
            )
        } else {
            // Marked in progress here and cleared at the start of handleRestResponse.
            setRequestInProgress(EXCHANGE_ID_POST_CHAT_FEEDBACK, true)
            val feedbackRequest = PostChatFeedbackRequest(
                conversationLink,
                channel,
                rating,
                binding?.textInput?.text?.toString() ?: "",
                arguments?.getString(ARGUMENT_POST_CHAT_NODE_ID),
                arguments?.getString(ARGUMENT_POST_CHAT_NODE_NAME)
            )
            sendRequest(
                feedbackRequest,
                TdeRestCallback(
                    this,
                    SimpleTdeRestResponse::class.java,
                    ACTION_SUBMIT_POST_CHAT_FEEDBACK,
                    EXCHANGE_ID_POST_CHAT_FEEDBACK
                )
            )
        }
    }

    /**
     * Sends a step only when it differs from the last one, with the current selections, rating and
     * text; empty strings and 0 replace missing values.
     */
    private fun trackStep(newStep: Step) {
        if (newStep != step) {
            step = newStep
            AnalyticsTrackCustomerFeedback.trackStepWithData(
                newStep,
                AnalyticsDataCustomerFeedback(
                    selectedCategory?.name ?: "",
                    selectedSubcategory?.name ?: "",
                    binding?.ratingView?.rating ?: 0,
                    binding?.textInput?.text?.toString() ?: ""
                ),
                isPostChatSurvey()
            )
        }
    }

    /**
     * Analytics v2 submit event, with the same data that trackStep sends.
     */
    private fun trackSubmitted() {
        AnalyticsTrackCustomerFeedback.trackSubmit(
            isPostChatSurvey(),
            AnalyticsDataCustomerFeedback(
                category = selectedCategory?.name ?: "",
                subcategory = selectedSubcategory?.name ?: "",
                rating = binding?.ratingView?.rating ?: 0,
                text = binding?.textInput?.text?.toString() ?: ""
            )
        )
    }

    /**
     * Not cancelable, so it is closed only through its button. The tag is the one onViewCreated
     * uses to find it after recreation.
     */
    private fun showThankYouDialog() {
        val dialog = OakConfirmationDialog.newInstanceWithDefaults(
            title = OakText(getString(R.string.generic_thank_you_exclamation)),
            subtitle = OakText(getString(R.string.feedback_confirmation_description)),
            contentTitle = OakText(""),
            content = OakText(""),
            buttonText = OakText(getString(R.string.generic_done))
        )

        dialog.confirmListener = ButtonClickListener(this)
        dialog.isCancelable = false
        dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
    }

    /**
     * The picker is visible only when the selected category has subcategories; with no category
     * selected it is hidden.
     */
    private fun updateSubcategoryPicker() {
        binding?.subcategoryPicker?.apply {
            setLabelText(selectedSubcategory?.toString() ?: getString(R.string.feedback_subcategory_label))
            visibility = if (selectedCategory?.subcategories?.isNotEmpty() == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // Applies a restored error once and then clears the flag, so later redraws do not show it
        // again.
        if (subcategoryErrorVisible) {
            binding?.subcategoryPicker?.setErrorState(true)
            subcategoryErrorVisible = false
        }
    }

    /**
     * Every call hides the error banner, whether the indicator is shown or hidden.
     */
    fun setProgressVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding?.errorBanner?.visibility = View.GONE
    }
}
