/*
 * Shows a full-screen dialog that confirms a double signing. It reads its parcelable arguments
 * from the fragment's arguments bundle and puts the new signing time in the header. The done
 * button and any cancel both finish through dismissWithDate, while the toolbar close cancels the
 * whole signing activity.
 */
package se.belleto.calritix.lib.signing.ui

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.core.ui.extensions.setUpDialogToolbar
import se.belleto.calritix.lib.signing.databinding.FragmentDoubleSigningConfirmationBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setButtonClickAction

public class DoubleSigningConfirmationDialogFragment : DialogFragment(
    R.layout.fragment_double_signing_confirmation
) {

    /**
     * This stays null until onViewCreated runs, or when the bundle or its ARGS_KEY entry is
     * missing.
     */
    private var args: DoubleSigningConfirmationDialogArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle takes effect only if it is called before the dialog is built, which is why it
        // is in onCreate.
        setStyle(
            STYLE_NORMAL,
            R.style.OakFullScreenDialogStyle
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentDoubleSigningConfirmationBinding.bind(view)

        binding.toolbar.setUpDialogToolbar(
            titleText = OakText(R.string.signing_double_signing_toolbar_title),
            clickAction = { cancelSigningActivity() }
        )

        // API 33 and later use the class-typed getParcelable overload, and older versions fall
        // back to the deprecated one. The header is only filled in when arguments were found.
        args = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(ARGS_KEY, DoubleSigningConfirmationDialogArgs::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<DoubleSigningConfirmationDialogArgs>(ARGS_KEY)
            }
        }
            ?.also { dialogArgs ->

                binding.content.mainHeader.text = getString(
                    R.string.signing_double_signing_confirmation_header,
                    DateTimeUtil.format(DateTimeUtil.ShortTime, dialogArgs.newSignAt)
                )
            }

        // The done button completes double signing; the help link explains it in a bottom sheet.
        binding.content.doneButton.setButtonClickAction { dismissWithDate() }

        binding.content.helpLink.setOakLinkClickListener(DoubleSigningDialogAction(this, 1))
    }

    /**
     * A back press or a tap outside completes the double signing rather than aborting it.
     */
    override fun onCancel(dialog: DialogInterface) {
        dismissWithDate()
    }

    public fun dismissWithDate() {
        // Without arguments, signAt is the moment of dismissal, so completion still gets a date.
        val signAt = args?.newSignAt ?: Date()

        completeDoubleSigning(signAt)
    }

    public companion object {
        public const val ARGS_KEY: String = "DoubleSigningConfirmationDialogArgsKey"
    }
}
