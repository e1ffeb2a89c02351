/*
 * Click action for rows on the accessibility data types screen. For a row from the reformatted
 * group, it opens a dialog where the sample value can be edited and then announced by the screen
 * reader. The dialog's title view doubles as the announcing view. The spoken text goes through the
 * shared screen-reader formatter, so it can be compared with the raw value shown in the list.
 */
package se.belleto.calritix.feature.debug.settings.a11y

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.AppLocale
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.debug.settings.databinding.TalkbackDialogFragmentBinding
import se.belleto.calritix.lib.accessibility.screenreader.ScreenReaderFormatter

class TalkbackDialogAction(
    private val reformatted: Boolean,
    private val fragment: AccessibilityDataTypesFragment,
    private val dataTypePair: Pair<Boolean, AccessibilityDataTypesFragment.DataType>
) : () -> Unit {

    override fun invoke() {
        // For rows in the Unformatted group, the click does nothing.
        if (reformatted) {
            val dataType = dataTypePair.second.value
            val dataTypeName = dataTypePair.second.name.lowercase(Locale.ROOT)
            // Inflated without a parent view, because the dialog's setView places the root.
            val binding = TalkbackDialogFragmentBinding.inflate(LayoutInflater.from(fragment.context))

            AlertDialog.Builder(fragment.context)
                .setView(binding.root)
                .create().apply {
                    binding.talkBackDialogTitle.setText(
                        binding.root.context.getString(
                            R.string.debug_settings_accessibility_talk_back_dialog_title,
                            dataTypeName
                        )
                    )

                    binding.valueFromEditText.setText(dataType)

                    binding.cancelButton.setOnClickListener {
                        this.dismiss()
                    }

                    // Hides the keyboard first, then speaks whatever the edit text holds now,
                    // which may differ from the original sample value. reformatted is always true
                    // on this path, because the whole dialog is built only inside that branch.
                    binding.talkBackButton.setOnClickListener {
                        SoftwareKeyboardUtil.hideKeyboard(binding.valueFromEditText)

                        binding.valueFromEditText.a11ySpeakText(
                            binding.talkBackDialogTitle,
                            reformatted
                        )
                    }

                    this@apply.show()
                }
        }
    }
}

/**
 * Has the screen reader speak this view's text through [announcer]: as typed, or with [reformat] in
 * the form the app's content descriptions give numbers (grouping spaces dropped).
 */
private fun TextView.a11ySpeakText(announcer: View, reformat: Boolean) {
    // Formatting follows the locale that AppLocale reports as current. Without reformat, the text
    // is passed on unchanged as a CharSequence.
    val spoken = if (reformat) ScreenReaderFormatter.format(text.toString(), AppLocale.currentLocale(), prefix = "") else text
    // The announcement reaches the user only while an accessibility service such as a screen
    // reader is running.
    announcer.announceForAccessibility(spoken)
}
