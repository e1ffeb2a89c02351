package se.belleto.calritix.lending.loandetails.presentation.section

import android.view.ViewGroup
import com.xwray.groupie.Section

/** The notice of a missed payment; its button ([clickAttention]) pays it. [attentionItem] are the notice's margins. */
class AttentionSection(
    private val onAttentionAction: () -> Unit,
    val attentionItem: ViewGroup.MarginLayoutParams,
) : Section() {
    fun clickAttention() = onAttentionAction()
}
