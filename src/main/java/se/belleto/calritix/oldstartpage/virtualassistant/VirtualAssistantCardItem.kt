/*
 * Builds the virtual assistant card: bind shows the secondary text and external link only when
 * expanded, fills the input from textProvider and attaches editor, focus and text listeners. Typed
 * text goes through AfterTextChangedWatcher to onTextChange and the counter error, and the Done
 * action submits through submitIfWithinLimit. The watcher stored in bind is removed in unbind, so
 * unbind must follow each bind for that watcher to be detached.
 */
package se.belleto.calritix.oldstartpage.virtualassistant

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.oldstartpage.databinding.SwidgetItemVirtualAssistantBinding
import se.belleto.calritix.swidgets.SwidgetItem

/**
 * The value passed to SwidgetItem depends only on the layout id, so it is the same for every
 * instance; Objects.hash of one int x gives 31 + x.
 */
class VirtualAssistantCardItem(
    private val widgetState: VirtualAssistantWidgetState,
    private val textProvider: () -> String?,
    private val onSubmit: (String) -> Unit,
    private val onAction: () -> Unit,
    private val onFocusChange: () -> Unit,
    private val onTextChange: (String) -> Unit
) : SwidgetItem(Objects.hash(R.layout.swidget_item_virtual_assistant)) {

    /**
     * Keeps the exact watcher instance added in bind so unbind can remove it; null while unbound.
     */
    private var textWatcher: TextWatcher? = null

    override fun getLayout(): Int = R.layout.swidget_item_virtual_assistant

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(SwidgetItemVirtualAssistantBinding.bind(viewHolder.itemView)) {
            ViewCompat.setAccessibilityHeading(vaCardHeader, true)

            val isExpanded = widgetState == VirtualAssistantWidgetState.EXPANDED
            vaCardSecondaryText.isVisible = isExpanded
            vaCardExternalLink.isVisible = isExpanded

            // This text is set before the watcher is attached, so it does not reach onTextChange;
            // its counter error is set at the end of bind instead.
            vaCardInputEditText.setText(textProvider())
            vaCardInputEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            vaCardInputEditText.setOnEditorActionListener(ActionCallback(vaCardInputEditText, this))
            InstrumentationCallbacks.r(vaCardInputEditText, ChildSupportCheckedChangeListener(this))
            val watcher = AfterTextChangedWatcher(this)
            textWatcher = watcher
            vaCardInputEditText.addTextChangedListener(watcher)

            vaCardExternalLink.setOakLinkClickListener { onAction.invoke() }

            // Empty or null text counts as length 0.
            updateCounterError(vaCardInputLayout, vaCardInputEditText.text?.length ?: 0)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        textWatcher?.let {
            SwidgetItemVirtualAssistantBinding.bind(viewHolder.itemView).vaCardInputEditText.removeTextChangedListener(it)
        }
        textWatcher = null
        super.unbind(viewHolder)
    }

    /**
     * Runs onFocusChange on every focus change, then handles an empty field: if focus is lost
     * while the field is empty, the textProvider text is put back.
     */
    private inner class ChildSupportCheckedChangeListener(private val binding: SwidgetItemVirtualAssistantBinding) :
        View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            onFocusChange.invoke()
            if (hasFocus && binding.vaCardInputEditText.text.isNullOrEmpty()) {
                binding.vaCardInputEditText.setText(null)
            }
            if (!hasFocus && binding.vaCardInputEditText.text.isNullOrEmpty()) {
                binding.vaCardInputEditText.setText(textProvider())
            }
        }
    }

    private inner class ActionCallback(
        private val vaCardInputEditText: TextInputEditText,
        private val viewBinding: SwidgetItemVirtualAssistantBinding
    ) : TextView.OnEditorActionListener {

        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only Done submits, and it returns false; any other action returns true without
            // submitting.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitIfWithinLimit(
                    inputEditText = vaCardInputEditText,
                    limit = viewBinding.vaCardInputLayout.counterMaxLength
                )
                return false
            }

            return true
        }
    }

    private inner class AfterTextChangedWatcher(
        private val binding: SwidgetItemVirtualAssistantBinding
    ) : TextWatcher {

        /**
         * Runs after every edit, including the clear after a submit, so onTextChange then receives
         * an empty string and the error is re-evaluated for length 0.
         */
        override fun afterTextChanged(string: Editable?) {
            updateCounterError(binding.vaCardInputLayout, string?.length ?: DEFAULT_VALUE)
            onTextChange(string?.toString().orEmpty())
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * The text is read and passed to onSubmit before the field is cleared, because clearing
     * empties the text that would be submitted.
     */
    fun submitIfWithinLimit(inputEditText: TextInputEditText, limit: Int) {
        if (inputEditText.text?.length ?: DEFAULT_VALUE <= limit) {
            val submitValue = inputEditText.text.toString()
            onSubmit(submitValue)

            inputEditText.text?.clear()

            SoftwareKeyboardUtil.hideKeyboard(inputEditText)
            inputEditText.clearFocus()
        }
    }

    companion object {

        /**
         * The error shows only when currentLength is greater than counterMaxLength: with a limit
         * of 200, 201 characters set the message, while 200 clear it and disable the error state.
         */
        fun updateCounterError(textInputLayout: TextInputLayout, currentLength: Int) {
            var hasError = false
            if (currentLength > textInputLayout.counterMaxLength) {
                hasError = true
            }
            textInputLayout.error = if (hasError) textInputLayout.context.getString(R.string.characters_exceeded_error_message) else null
            textInputLayout.isErrorEnabled = hasError
        }

        const val DEFAULT_VALUE = 0
    }
}
