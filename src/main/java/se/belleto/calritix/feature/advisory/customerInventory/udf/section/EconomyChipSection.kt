package se.belleto.calritix.feature.advisory.customerInventory.udf.section

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.customerInventory.udf.item.EconomyChipUnitsItem
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.ChipUnit
import se.belleto.calritix.ui.listitems.OakAttentionDenseItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

/** The chips of a question's choices ([typeList]), [activeType] chosen at first, with an error line under them. */
internal class EconomyChipSection<T : ChipUnit>(
    typeList: List<T>,
    onItemSelected: (T) -> Unit,
    activeType: T?,
) : Section() {

    @Suppress("UNCHECKED_CAST")
    private val item = EconomyChipUnitsItem(ArrayList<ChipUnit>(typeList), { unit, _ -> onItemSelected(unit as T) }, activeType ?: NONE)

    init {
        add(item)
    }

    /** Shows (or hides, [show] false) the error [textRes] under the chips. */
    fun setError(@StringRes textRes: Int, show: Boolean) {
        try {
            item.errorMessage.errorText = OakText(textRes)
            item.errorMessage.isErrorState = show
        } catch (notBound: UninitializedPropertyAccessException) {
            // Not on screen yet: nothing to show.
        }
    }

    private companion object {
        /** No choice yet: matches none of the chips. */
        val NONE = object : ChipUnit {
            override val text: Int = R.string.generic_empty
        }
    }
}

/** A notice of a limit reached: its [title] over the attention's [infoText]. */
internal fun attentionMessageSection(title: OakText, infoText: OakText): Group =
    Section(
        listOf(
            OakHeaderItem(title),
            OakAttentionDenseItem(OakAttention.Variant.PROMINENT, OakTextConfig(infoText, null))
        )
    )
