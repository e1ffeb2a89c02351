/*
 * A single Groupie row holding the questionnaire's cancel, continue and search-and-add buttons,
 * each routing its click to its own handler. The view binding is kept from bind until unbind, so
 * setLoading can enable or disable the row's root while it is bound. Before bind or after unbind,
 * setLoading does nothing.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations.ui

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurancehealthdeclarations.QuestionnaireActionHandler
import se.belleto.calritix.feature.insurancehealthdeclarations.databinding.QuestionnaireButtonsBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.setButtonClickAction

@LocalUiComponent
class QuestionnaireButtons(
    private val cancelButtonConfig: QuestionnaireActionHandler,
    private val continueButtonConfig: QuestionnaireActionHandler,
    private val searchAndAddButtonConfig: QuestionnaireActionHandler,
    private val extraButtonConfig: QuestionnaireActionHandler
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.questionnaire_buttons
    /**
     * The id depends only on the layout, so every instance shares one id. equals and isSameAs
     * therefore treat any two QuestionnaireButtons as the same item.
     */
    override fun getId(): Long = Objects.hash(R.layout.questionnaire_buttons).toLong()

    var binding: QuestionnaireButtonsBinding? = null

    override fun equals(other: Any?): Boolean =
        other is QuestionnaireButtons && id == other.id

    /**
     * A constant per-class hash stays consistent with equals, which ignores the handlers.
     */
    override fun hashCode(): Int = QuestionnaireButtons::class.java.hashCode()

    override fun isSameAs(other: Item<*>): Boolean =
        other is QuestionnaireButtons && id == other.id

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            binding = QuestionnaireButtonsBinding.bind(this).apply {
                searchAndAddButton.setButtonClickAction {
                    searchAndAddButtonConfig()
                }
                cancelButton.setButtonClickAction {
                    cancelButtonConfig()
                }
                continueButton.setButtonClickAction {
                    continueButtonConfig()
                }
            }
        }
        // extraButtonConfig is not attached to any button. It is invoked directly, once on every
        // bind.
        extraButtonConfig()
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Clearing the binding stops setLoading from touching a view that has since been recycled.
        binding = null
    }

    fun setLoading(loading: Boolean) {
        // Only the root's enabled flag changes. Android does not pass setEnabled down to child
        // views, so the buttons keep their own state.
        binding?.root?.isEnabled = !loading
    }
}
