package se.belleto.calritix.feature.insurancehealthdeclarations.ui

import android.text.InputType
import android.text.TextWatcher
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurancehealthdeclarations.model.DisclosureQuestion

/**
 * A text field of the questionnaire: [label] above the customer's [value]; [listener] gets each change and whether it
 * is valid (not empty; a number between [minValue] and [maxValue] when given; a date of [granularity]). An invalid
 * value shows [errorMessage]. A [dateClickListener] makes the field open a date picker instead of the keyboard.
 */
class TextInputField(
    id: Long,
    private val type: Type,
    private val label: String,
    private val errorMessage: String,
    private val value: String?,
    private val listener: (String, Boolean) -> Unit,
    private val minValue: Int? = null,
    private val maxValue: Int? = null,
    private val granularity: DisclosureQuestion.DateGranularity? = null,
    private val dateClickListener: (() -> Unit)? = null,
) : Item<ViewHolder>(id) {

    enum class Type { NUMBER, TEXTAREA, DATE, DATE_TEXT }

    /** True when the value given is not acceptable (an empty field counts only once something was typed). */
    var isInvalid: Boolean = value != null && !isValid(value)
        private set

    override fun getLayout(): Int = R.layout.health_declaration_text_input_field

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val layout = viewHolder.itemView.findViewById<TextInputLayout>(R.id.healthDeclarationInputLayout)
        val input = viewHolder.itemView.findViewById<TextInputEditText>(R.id.healthDeclarationInput)
        layout.hint = label
        input.tag = null
        input.inputType = when (type) {
            Type.NUMBER -> InputType.TYPE_CLASS_NUMBER
            Type.TEXTAREA -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            Type.DATE, Type.DATE_TEXT -> InputType.TYPE_CLASS_DATETIME
        }
        if (input.text?.toString() != value.orEmpty()) input.setText(value.orEmpty())
        layout.error = if (isInvalid) errorMessage else null
        dateClickListener?.let { onClick ->
            input.isFocusable = false
            input.setOnClickListener { onClick() }
        } ?: run {
            input.isFocusableInTouchMode = true
            input.setOnClickListener(null)
        }
        input.tag = this
        (input.getTag(R.id.healthDeclarationInput) as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        input.setTag(R.id.healthDeclarationInput, input.doAfterTextChanged { text ->
            // Only the item bound last reports, so a recycled field does not answer for another question.
            if (input.tag !== this) return@doAfterTextChanged
            val answer = text?.toString().orEmpty()
            isInvalid = !isValid(answer)
            layout.error = if (isInvalid) errorMessage else null
            listener(answer, !isInvalid)
        })
    }

    private fun isValid(answer: String): Boolean = when {
        answer.isBlank() -> false
        type == Type.NUMBER -> answer.toIntOrNull()?.let { number ->
            (minValue == null || number >= minValue) && (maxValue == null || number <= maxValue)
        } ?: false
        type == Type.DATE || type == Type.DATE_TEXT -> answer.matches(
            when (granularity) {
                DisclosureQuestion.DateGranularity.YEAR -> Regex("^\\d{4}$")
                DisclosureQuestion.DateGranularity.MONTH -> Regex("^\\d{4}-(0[1-9]|1[0-2])$")
                else -> Regex("^\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])$")
            }
        )
        else -> true
    }
}
