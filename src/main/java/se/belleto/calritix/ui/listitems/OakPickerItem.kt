/*
 * Fills an OakPicker row from a title, a value, optional extra lines and an optional error. The id
 * hashes the layout and the text configs but not the content description or the click, and
 * withContentDescription copies every argument into a new item with only the description replaced.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText

/**
 * A list row with an [OakPicker]: [title] over the chosen value ([subtitleConfig]), up to four
 * more lines, and an error message; a tap calls [onClick].
 */
class OakPickerItem(
    val title: OakText,
    val subtitleConfig: TextConfig,
    val firstConfig: TextConfig? = null,
    val secondConfig: TextConfig? = null,
    val thirdConfig: TextConfig? = null,
    val fourthConfig: TextConfig? = null,
    val errorMessageConfig: TextConfig? = null,
    val contentDescription: OakText? = null,
    private val onClick: (() -> Unit)? = null,
) : Item<ViewHolder>(
    Objects.hash(R.layout.oak_picker_item, title, subtitleConfig, firstConfig, secondConfig, thirdConfig, fourthConfig, errorMessageConfig).toLong()
) {

    override fun getLayout(): Int = R.layout.oak_picker_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakPicker).apply {
            setLabelText(title)
            setValueText(subtitleConfig.text)
            // The optional configs go to the picker by position: the first to the secondary text,
            // the second to the third text, the third to the sub-value text, each as null when
            // absent.
            setSecondaryText(firstConfig?.text)
            setThirdText(secondConfig?.text)
            setSubValueText(thirdConfig?.text)
            errorMessageConfig?.let { setErrorText(it.text) }
            setErrorState(errorMessageConfig != null)
            contentDescription = this@OakPickerItem.contentDescription?.resolve(context)
            // A null onClick sets a null listener, which drops any listener a recycled view still
            // holds.
            setOnClickListener(onClick?.let { action -> { _: android.view.View -> action() } })
        }
    }

    /** This row read out as [description]. */
    fun withContentDescription(description: OakText) = OakPickerItem(
        title, subtitleConfig, firstConfig, secondConfig, thirdConfig, fourthConfig, errorMessageConfig, description, onClick
    )
}
