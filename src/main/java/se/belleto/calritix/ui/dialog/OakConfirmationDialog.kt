package se.belleto.calritix.ui.dialog

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import kotlinx.parcelize.Parcelize

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakConfirmationDialogLayoutBinding
import se.belleto.calritix.ui.feedback.OakFeedbackWidget
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyContent
import se.belleto.calritix.ui.utils.config.BaseTextConfig

/**
 * Creates an Oak confirmation dialog, shown full screen with a title, subtitle,
 * content and a button, and optionally a feedback widget.
 *
 * <p>Clients of this {@link OakConfirmationDialog} should implement
 * {@link OakConfirmationDialog.OakConfirmationDialogListener} which will provide
 * the click callback on the dialog button.</p>
 *
 * <p>If the client wants to be notified for the event in which the user gives feedback
 * the client of {@link OakConfirmationDialog} should implement
 * {@link OakConfirmationDialog.OakConfirmationDialogFeedbackListener}. The
 * confirmation dialog will not dismiss itself. It is up to the client to perform UI updates.</p>
 */
class OakConfirmationDialog : DialogFragment(), OakFeedbackWidget.OakFeedbackWidgetListener {

    /**
     * Interface for click based callback of the dialog.
     */
    fun interface OakConfirmationDialogListener {
        /**
         * Event triggered when the dialog confirmation button is clicked.
         */
        fun onConfirm()
    }

    /**
     * Optional listener. Feedback does not dismiss the dialog; the client decides what happens
     * next, for example by calling showFeedback.
     */
    fun interface OakConfirmationDialogFeedbackListener {
        /**
         * Event triggered when the dialog receives feedback from the user
         * @param item the item that was clicked
         */
        fun onFeedback(item: Int, dialog: OakConfirmationDialog)
    }

    @Parcelize
    data class TextConfig(
        override val text: OakText,
        override val contentDescription: OakText?
    ) : BaseTextConfig, Parcelable

    companion object {
        private const val CONFIRMATION_ARGS = "CONFIRMATION_ARGS"

        /**
         * Creates a new instance of OakConfirmationDialog with a custom set configuration.
         *
         * <p> Use {@link OakConfirmationDialog#setConfirmListener} to set the
         * {@link OakConfirmationDialog.OakConfirmationDialogListener} listener for
         * the client to be notified on the button event.</p>
         *
         * <p> Use {@link OakConfirmationDialog#setFeedbackListener} to set the
         * {@link OakConfirmationDialog.OakConfirmationDialogFeedbackListener} listener for
         * the client to be notified on the feedback event.</p>
         *
         * @return A new instance of OakConfirmationDialog.
         */
        fun newInstance(
            title: TextConfig,
            subtitle: TextConfig,
            contentTitle: TextConfig,
            content: TextConfig,
            buttonText: TextConfig,
            feedbackConfiguration: FeedbackConfig?
        ): OakConfirmationDialog = OakConfirmationDialog().apply {
            // Everything the dialog shows is stored in the arguments, so a recreated instance
            // shows the same content. Listeners are not stored and must be set again.
            arguments = bundleOf(
                CONFIRMATION_ARGS to OakConfirmationDialogArgs(
                    title = title,
                    subtitle = subtitle,
                    contentTitle = contentTitle,
                    content = content,
                    buttonText = buttonText,
                    feedbackConfig = feedbackConfiguration
                )
            )
        }

        /**
         * Creates a new instance of OakConfirmationDialog from plain texts.
         *
         * @param title                 {@link OakText} title text.
         * @param subtitle              {@link OakText} subtitle text.
         * @param contentTitle          {@link OakText} contentTitle text.
         * @param content               {@link OakText} content text.
         * @param buttonText            {@link OakText} button text.
         * @param feedbackConfiguration optional feedback configuration.
         */
        fun newInstanceWithText(
            title: OakText,
            subtitle: OakText,
            contentTitle: OakText,
            content: OakText,
            buttonText: OakText,
            feedbackConfiguration: FeedbackConfig?
        ): OakConfirmationDialog = OakConfirmationDialog().apply {
            // Wraps each text with no content description, so the text itself is what is
            // announced.
            arguments = bundleOf(
                CONFIRMATION_ARGS to OakConfirmationDialogArgs(
                    title = TextConfig(title, null),
                    subtitle = TextConfig(subtitle, null),
                    contentTitle = TextConfig(contentTitle, null),
                    content = TextConfig(content, null),
                    buttonText = TextConfig(buttonText, null),
                    feedbackConfig = feedbackConfiguration
                )
            )
        }

        /**
         * Creates a new instance of OakConfirmationDialog from plain texts, with a default
         * button text and no feedback configuration unless given.
         *
         * @param title                 {@link OakText} title text.
         * @param subtitle              {@link OakText} subtitle text.
         * @param contentTitle          {@link OakText} contentTitle text.
         * @param content               {@link OakText} content text.
         * @param buttonText            {@link OakText} button text.
         * @param feedbackConfiguration optional feedback configuration.
         */
        fun newInstanceWithDefaults(
            title: OakText,
            subtitle: OakText,
            contentTitle: OakText,
            content: OakText,
            buttonText: OakText = OakText(R.string.oak_generic_done),
            feedbackConfiguration: FeedbackConfig? = null
        ): OakConfirmationDialog {
            // Only fills in the defaults; the work is done by newInstanceWithText.
            return newInstanceWithText(
                title = title,
                subtitle = subtitle,
                contentTitle = contentTitle,
                content = content,
                buttonText = buttonText,
                feedbackConfiguration = feedbackConfiguration
            )
        }
    }

    /**
     * Binding instance to handle logic for the content inflated from the xml.
     */
    private var binding: OakConfirmationDialogLayoutBinding? = null

    /**
     * Listeners are plain fields and are lost when the fragment is recreated; clients must set
     * them again.
     */
    var confirmListener: OakConfirmationDialogListener? = null

    var feedbackListener: OakConfirmationDialogFeedbackListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set in onCreate, before the dialog is created, for the full-screen style to take
        // effect.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.oak_confirmation_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialogBinding = OakConfirmationDialogLayoutBinding.bind(view)

        // Exclude the dialog's decor view itself from accessibility
        dialog?.window?.decorView?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // View args, related styling and content.
        val confirmationArgs = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later the typed getParcelable overload is used; older versions
                // fall back to the deprecated untyped call.
                bundle.getParcelable(CONFIRMATION_ARGS, OakConfirmationDialogArgs::class.java)
            } else {
                bundle.getParcelable<OakConfirmationDialogArgs>(CONFIRMATION_ARGS)
            }
        }
        // With no arguments, no content or click handlers are bound, and the button does nothing.
        confirmationArgs?.let { args ->
            val feedback = args.feedbackConfig

            dialogBinding.title.applyContent(args.title, true)
            dialogBinding.subtitle.applyContent(args.subtitle, true)
            dialogBinding.contentTitle.applyContent(args.contentTitle, true)
            dialogBinding.content.applyContent(args.content, true)

            dialogBinding.button.applyContent(args.buttonText, true)

            // The feedback widget stays hidden unless a configuration was given.
            feedback?.let {
                dialogBinding.feedbackWidget.apply {
                    dialogBinding.feedbackWidget.setLabelText(it.configTextOne)
                    dialogBinding.feedbackWidget.setFeedbackText(it.configTextTwo)
                    visibility = View.VISIBLE
                }
            }

            // component listener configuration
            dialogBinding.button.setOnClickListener {
                // Clicks before a listener is set are ignored.
                confirmListener?.onConfirm()
            }

            // The widget forwards selections to onFeedbackSelected, which passes them on to the
            // client listener.
            dialogBinding.feedbackWidget.setFeedbackListener(this)
        }

        // Kept so showFeedback and clearFeedback can reach the views; before the view exists both
        // do nothing.
        binding = dialogBinding
    }

    override fun onFeedbackSelected(item: Int) {
        feedbackListener?.onFeedback(item, this)
    }

    /**
     * Displays feedback UI components for given interaction.
     *
     * To resume interaction caused by the client use {@link OakConfirmationDialog#clearFeedback}.
     */
    fun showFeedback(message: OakText) {
        // Replaces the selection UI with the response message.
        binding?.run {
            feedbackWidget.run {
                setFeedbackText(message)

                setLabelTextVisibility(View.GONE)
                setSelectionVisibility(View.GONE)
                feedbackResponse.run {
                    visibility = View.VISIBLE
                    // Moves accessibility focus to the response, so screen readers announce it.
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }
        }
    }

    /**
     * Clears the interaction previously given by using {@link OakConfirmationDialog#showFeedback}.
     */
    fun clearFeedback() {
        // Brings the widget back to its initial state so the user can give feedback again.
        binding?.feedbackWidget?.reset()
    }
}
