/*
 * Binds a form text field that keeps its own copy of the entered text and the error message, so
 * both outlast view recycling. Each edit updates text and then calls onTextChanged. The
 * OakErrorView setters store the message and, while the item is bound, also push it to the
 * TextInputLayout. bind wires the view and attaches a TextWatcher; unbind must remove that watcher
 * and drop the view references so a recycled field stops writing into this item.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.contentDescription.textinput.setFullAccessibilityDelegate
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.text.OakExplanationCopy
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.applyTextConfig

class SniTextInputItem(
    var text: String,
    val hintResId: Int,
    @StringRes val titleResId: Int = 0,
    val suffixText: String = "",
    val onTextChanged: (newText: String) -> Unit,
    val isNumeric: Boolean = false,
    val isDecimal: Boolean = false,
    val imeDone: Boolean = false,
    val isPhone: Boolean = false
): Item<ViewHolder>(), OakErrorView {
    /**
     * Non-null only between bind and unbind; while it is null, error updates are stored but not
     * shown until the next bind.
     */
    private var inputLayout: TextInputLayout? = null
    /**
     * Kept so unbind can remove the exact watcher instance that bind attached.
     */
    private var textWatcher: TextWatcher? = null

    val emptyTitle: String = ""
    val titleText: String? = ""

    /**
     * Holds the error independently of the view; bind reapplies it and isErrorVisible reads it.
     */
    private var errorMessage: CharSequence = ""

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val root = viewHolder.itemView

        root.findViewById<OakExplanationCopy>(R.id.title).apply {
            text = emptyTitle
            isVisible = emptyTitle.isNotEmpty()
        }

        root.findViewById<LinearLayout>(R.id.input_linear_layout).apply {
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        inputLayout = root.findViewById<TextInputLayout>(R.id.text_input).apply {
            hint = (titleText
                    ?.let { OakText(it) }
                    ?: OakText(titleResId)).resolve(context)
            setHint(hintResId)
            error = errorMessage
            // The text is set before the watcher is attached below, so restoring it does not call
            // onTextChanged.
            editText?.setText(text)
            // Places the cursor after the last character, for example at index 5 for a
            // five-character text.
            editText?.setSelection(text.length)
            // Flags are checked in order, so isNumeric wins over isDecimal and isPhone; with none
            // of them set, the type is plain text with the cap-sentences flag.
            editText?.inputType = when {
                isNumeric -> InputType.TYPE_CLASS_NUMBER
                isDecimal -> InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
                isPhone -> InputType.TYPE_CLASS_PHONE
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            editText?.imeOptions = if (imeDone) {
                EditorInfo.IME_ACTION_DONE
            } else {
                EditorInfo.IME_ACTION_NEXT
            }

            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is stored as an empty string before being forwarded.
                    this@SniTextInputItem.text = s?.toString().orEmpty()
                    this@SniTextInputItem.onTextChanged(this@SniTextInputItem.text)
                }
            }
            this.suffixText = this@SniTextInputItem.suffixText
            editText?.addTextChangedListener(textWatcher)

            setFullAccessibilityDelegate(FormatterConfigs(null))
        }
    }

    /**
     * Only false changes anything, clearing the message; true leaves the current message as it is.
     */
    override fun setErrorState(hasError: Boolean) {
        if (!hasError) {
            applyError("")
        }
    }

    override fun setErrorText(errorText: CharSequence?) {
        applyError(errorText = errorText ?: "")
    }

    override fun setErrorText(resId: Int) {
        applyError(errorText = ResourcesUtil.getString(resId))
    }

    /**
     * Read from the view, so it is null while unbound even if a message is stored, unlike
     * isErrorVisible.
     */
    override val errorText: CharSequence? get() = inputLayout?.error

    override val isErrorVisible: Boolean get() = this.errorMessage.isNotEmpty()

    internal fun applyError(errorText: CharSequence?) {
        this.errorMessage = errorText ?: ""

        inputLayout?.error = errorText
    }

    override fun getLayout(): Int = R.layout.list_item_sni_text_input

    /**
     * The watcher is removed while both references are still set; clearing them first would leave
     * the old watcher on the recycled EditText, feeding another item's edits into this one.
     */
    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        inputLayout?.editText?.removeTextChangedListener(textWatcher)
        inputLayout = null
        textWatcher = null
    }
}
