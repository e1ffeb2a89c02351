/*
 * A full-screen dialog that shows a time read from its argument bundle, along with a message and a
 * feedback question. The message and question come from the activity-scoped
 * SigningSharedViewModel, with string resources as fallbacks. The done button and cancelling the
 * dialog both go through finishWithSelectedTime, so either way the dialog ends by handing a date
 * to finish. While the fragment lives, a coroutine collects the dialog's own view model UI state.
 */
package se.belleto.calritix.lib.signing.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import java.util.Date
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.extensions.setupDialogToolbar
import se.belleto.calritix.lib.signing.databinding.FragmentSigningTimeDelayConfirmationBinding
import se.belleto.calritix.lib.signing.viewmodel.SigningSharedViewModel
import se.belleto.calritix.lib.signing.viewmodel.SigningTimeDelayConfirmationDialogViewModel
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

internal class SigningTimeDelayConfirmationDialog :
    DialogFragment(R.layout.fragment_signing_time_delay_confirmation) {

    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSigningTimeDelayConfirmationBinding
    val sharedViewModel: SigningSharedViewModel by activityViewModels()
    val viewModel by viewModels<SigningTimeDelayConfirmationDialogViewModel>()

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being constructed, before it reaches CREATED, as AndroidX requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultListener(this)
    )

    /**
     * Stays null until onViewCreated reads it, and also when the bundle is missing or has no entry
     * under ARGS_KEY.
     */
    var args: SigningTimeDelayConfirmationDialogArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the full-screen theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.OakFullScreenDialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSigningTimeDelayConfirmationBinding.bind(view).apply {
            toolbar.setupDialogToolbar(
                OakText(R.string.signing_time_delay_confirmation_toolbar_title),
                ApproveEventHandler(this@SigningTimeDelayConfirmationDialog, 3)
            )

            // The typed getParcelable overload only exists from API 33 on.
            args = arguments?.let { bundle ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable(ARGS_KEY, SigningTimeDelayConfirmationDialogArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable<SigningTimeDelayConfirmationDialogArgs>(ARGS_KEY)
                }
            }?.also { args ->
                val formatted = DateTimeUtil.formatDate(DateTimeUtil.ShortTime, args.date)
                // The summary is filled only when args were found; without them it keeps its
                // layout default.
                content.overviewSummary.setValueText(OakText(formatted))
            }

            content.run {
                // A message from the shared view model wins over the default string; with no
                // shared args the default is used.
                mainCopy.text =
                    sharedViewModel.timeDelayConfirmationArgs?.message
                        ?: getString(R.string.signing_time_delay_confirmation_default_message)

                securityOverviewInfoCopy.isVisible = true

                doneButton.setButtonClickAction { finishWithSelectedTime() }

                // The same text is shown as the label and passed to the feedback listener, so the
                // two always match.
                val contentDescription =
                    sharedViewModel.timeDelayConfirmationArgs?.feedbackQuestion
                        ?: getString(R.string.generic_feedback_question_about_screen)
                feedbackWidget.setLabelText(OakText(contentDescription))
                feedbackWidget.setFeedbackListener(
                    SigningTimeDelayConfirmationFeedbackListener(
                        this@SigningTimeDelayConfirmationDialog,
                        contentDescription
                    )
                )
            }

            // This uses the fragment's lifecycleScope, so collection runs until the fragment is
            // destroyed rather than just its view.
            lifecycleScope.launch {
                viewModel.collectUiState(this@SigningTimeDelayConfirmationDialog)
            }
        }
    }

    fun finishWithSelectedTime() {
        // Falls back to the current moment when no args date is available, so finish always
        // receives a non-null Date.
        finish(this, args?.date ?: Date())
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling, for example with back or an outside tap, ends the same way as pressing done.
        finishWithSelectedTime()
    }

    companion object {
        /**
         * Callers must store the parcelable args in the arguments bundle under this key.
         */
        const val ARGS_KEY = "SigningTimeDelayConfirmationDialogArgsKey"
    }
}
