/*
 * Shows a fullscreen confirmation dialog whose texts, link and optional feedback widget come from
 * a LifeConfirmationDialogArgs parcelable that newInstance stores in the fragment arguments.
 * onViewCreated reads those args back, fills the views, and wires the button, the link and the
 * feedback widget to the three listener fields, which callers set directly on the instance. The
 * view binding is published in the binding field only after setup and is cleared in onDestroyView,
 * so outside code that reaches into the dialog's views must handle null.
 */
package se.belleto.calritix.feature.insurance.activity.signup.life

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.insurance.databinding.LifeInsuranceConfirmationDialogBinding
import se.belleto.calritix.ui.dialog.FeedbackConfig
import se.belleto.calritix.ui.dialog.OakFullscreenDialog
import se.belleto.calritix.ui.feedback.OakFeedbackWidget

internal class LifeInsuranceConfirmationDialog : OakFullscreenDialog(R.layout.life_insurance_confirmation_dialog), OakFeedbackWidget.OakFeedbackWidgetListener {
    /**
     * Non-null only between the end of onViewCreated and onDestroyView; other classes read it to
     * update the feedback widget, so they must null-check it.
     */
    var binding: LifeInsuranceConfirmationDialogBinding? = null

    fun interface LifeConfirmationDialogFeedbackListener {
        fun onFeedback(rating: Int, dialog: LifeInsuranceConfirmationDialog)
    }

    fun interface LifeConfirmationDialogListener {
        fun onConfirm()
    }

    fun interface LifeConfirmationLinkDialogListener {
        fun onLinkClicked()
    }

    /**
     * The listeners live only in fields and not in the arguments bundle, so a recreated instance
     * starts with all three null until a caller sets them again.
     */
    @JvmField
    var confirmationListener: LifeConfirmationDialogListener? = null
    var linkListener: LifeConfirmationLinkDialogListener? = null
    var feedbackListener: LifeConfirmationDialogFeedbackListener? = null

    /**
     * Forwards the widget's rating together with this dialog, so the receiver can act on the
     * dialog that was rated.
     */
    override fun onFeedbackSelected(rating: Int) {
        this.feedbackListener?.onFeedback(rating, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = LifeInsuranceConfirmationDialogBinding.bind(view)
        // Keeps the window's decor view out of the accessibility tree, so focus goes to the dialog
        // content.
        this.dialog?.window?.decorView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // The args are read with the class-typed getParcelable on API 33 (TIRAMISU) and later, and
        // with the untyped overload before that; without arguments, dialogArgs is null.
        val dialogArgs: LifeConfirmationDialogArgs? = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable(
                "CONFIRMATION_ARGS",
                LifeConfirmationDialogArgs::class.java
            ) else it.getParcelable("CONFIRMATION_ARGS")
        }
        // If no args were stored, the texts stay as the layout gives them and neither the link nor
        // the button gets a click listener.
        dialogArgs?.let { args ->
            binding.title.text = args.title
            binding.subtitle.text = args.subtitle
            binding.contentTitle.text = args.contentTitle
            binding.content.text = args.content
            binding.button.text = args.buttonText
        binding.internalLink.setText(args.linkText)
        binding.internalLink.setOakLinkClickListener {
                linkListener?.onLinkClicked()
        }
        binding.button.setOnClickListener {
            confirmationListener?.onConfirm()
        }
        }

        // The feedback widget is made visible and listened to only when the args carry a feedback
        // config.
        dialogArgs?.feedbackConfig?.let { feedbackConfig ->
            binding.feedbackWidget.setLabelText(feedbackConfig.configTextOne)
            binding.feedbackWidget.setFeedbackText(feedbackConfig.configTextTwo)
            binding.feedbackWidget.visibility = View.VISIBLE
            binding.feedbackWidget.setFeedbackListener(this)
        }

        this.binding = binding

        // Under the edge-to-edge flag the scroll view takes the window insets, and clipToPadding
        // false lets content scroll through the inset padding instead of being cut at it.
        if (featureFlags.isEnabled("AppInfra_EnableEdgeToEdge")) {
            binding.scrollView.applyWindowInsets()
            binding.scrollView.clipToPadding = false
        }
    }

    companion object {
        /**
         * The arguments carry every text plus the feedback config under the same key that
         * onViewCreated reads, so the two must stay in step.
         */
        fun newInstance(
            title: String,
            subtitle: String,
            contentTitle: String,
            content: String,
            buttonText: String,
            linkText: String,
            feedbackConfig: FeedbackConfig
        ): LifeInsuranceConfirmationDialog {
            return LifeInsuranceConfirmationDialog().apply {
                arguments = bundleOf(
                    "CONFIRMATION_ARGS" to LifeConfirmationDialogArgs(
                        title, subtitle, contentTitle, content, buttonText, linkText, feedbackConfig
                    )
                )
            }
        }
    }
}
