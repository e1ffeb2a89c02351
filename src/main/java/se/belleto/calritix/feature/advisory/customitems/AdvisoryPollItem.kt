/*
 * Renders a poll card whose body is a nested list fed by this item's own GroupAdapter. The init
 * block builds three fixed item lists once: the question with a radio group of the given options,
 * a results view with a bold percentage per option, and a feedback button wired to the given
 * callback. Each bind resets the card's margins, attaches the adapter and refills it from the two
 * flags. The flags are read only in bind, so changing them shows nothing until the item is bound
 * again.
 */
package se.belleto.calritix.feature.advisory.customitems

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.advisory.AdvisoryStartFunction
import se.belleto.calritix.feature.pensionprivate.common.extension.unboxOrZero
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakDetailHeaderItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakRadioGroupItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem

@LocalUiComponent
class AdvisoryPollItem(
    optionsArray: ArrayList<Any>,
    onAdvisoryPollButtonClick: AdvisoryStartFunction
) : Item<ViewHolder>() {

    /**
     * Owned by this item and reused across binds. It is cleared on every bind, so items from an
     * earlier bind never stay behind.
     */
    private val adapter = GroupAdapter<ViewHolder>()

    /**
     * Built once in init from the constructor options. Every bind reuses these same item
     * instances.
     */
    private val questionItems: List<Item<*>>
    private val resultItems: List<Item<*>>
    /**
     * Shown only together with questionItems, and only while results are hidden.
     */
    private val buttonItems: List<Item<*>>

    /**
     * When true and showResults is false, the button items are appended below the question.
     */
    var hasSelection = false
    /**
     * Takes priority over hasSelection: if both flags are true, only the results are shown.
     */
    var showResults = false

    override fun getLayout(): Int = R.layout.layout_poll_view

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            // The layout's root must be a MaterialCardView, otherwise this cast throws a
            // ClassCastException.
            this as MaterialCardView

            // Fails fast with a named resource if the layout has no poll_recycler_view.
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(this, R.id.poll_recycler_view)
                ?: throw NullPointerException(
                    "Missing required view with ID: ${resources.getResourceName(R.id.poll_recycler_view)}"
                )

            // New params are set on every bind, so any margins from the parent are replaced.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // ApplicationContext.context must be non-null here, or `!!` throws. Vertical
                // margins use the default spacing and horizontal ones use the double spacing.
                topMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default).unboxOrZero()
                bottomMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_default).unboxOrZero()
                leftMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double).unboxOrZero()
                rightMargin = ApplicationContext.context!!.resources?.getDimensionPixelSize(R.dimen.oak_spacing_double).unboxOrZero()
            }

            recyclerView.adapter = adapter
            adapter.clear()
            // Picks the content from the flags. For example, showResults=false with
            // hasSelection=true gives the question followed by the button, and showResults=true
            // gives only the results.
            adapter.O(when {
                showResults -> resultItems
                hasSelection -> questionItems + buttonItems
                else -> questionItems
            })
        }
    }

    init {
        // Tag, title, body, question header, the radio group built from optionsArray, then
        // trailing space.
        questionItems = listOf(
            // question tag
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakDetailHeaderItem(
                R.string.sni_advice_start_page_poll_tag.toOakTextOrEmpty()
            ),

            // title and body
            OakPageTitleItem(
                R.string.sni_advice_start_page_poll_title
            ),
            OakCopyTextItem(
                R.string.sni_advice_start_page_poll_body,
                OakCopyTextConfig(OakCopyTypography.C2, OakCopyColor.BROWN)
            ),

            // radio group
            OakBodyHeaderItem(R.string.sni_advice_start_page_poll_question.toOakTextOrEmpty()),
            OakRadioGroupItem(optionsArray, null),

            // spacing
            OakSpaceItem(OakSpacingSize.DEFAULT)
        )

        // The results list repeats the question as a title, then adds one dense row per entry of
        // the poll options string array, then the fine-print disclaimer.
        resultItems = listOf(
            // results tag
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakDetailHeaderItem(
                R.string.sni_advice_start_page_poll_result_tag.toOakTextOrEmpty()
            ),
            OakSpaceItem(OakSpacingSize.DEFAULT),

            GroupieStaticListItem(R.layout.list_item_start_page_poll_image_view),
            OakPageTitleItem(R.string.sni_advice_start_page_poll_question.toOakTextOrEmpty()),

            *(ResourcesUtil.getStringArray(R.array.sni_advice_start_page_poll_options).asIterable().map { result ->
                OakDenseListItem(
                    result.toOakText(),
                    with(ApplicationContext.context!!.resources) {
                        // The percentage is formatted with generic_percent_format. Its number is
                        // found by comparing the option text with the three option strings. Text
                        // that matches none of them gets the zero-value integer instead.
                        SpannableStringBuilder(
                            ResourcesUtil.getString(
                                R.string.generic_percent_format,
                                when (result) {
                                    // Matching uses string equality, so an array entry whose text
                                    // differs in any way from option_1 falls through to the zero
                                    // value.
                                    getString(R.string.sni_advice_start_page_poll_option_1) -> getInteger(R.integer.sni_advice_start_page_poll_option_1_value)
                                    getString(R.string.sni_advice_start_page_poll_option_2) -> getInteger(R.integer.sni_advice_start_page_poll_option_2_value)
                                    getString(R.string.sni_advice_start_page_poll_option_3) -> getInteger(R.integer.sni_advice_start_page_poll_option_3_value)
                                    else -> getInteger(R.integer.sni_advice_start_page_poll_option_zero_value)
                                }
                            )
                        ).apply {
                            // Bolds the whole formatted percentage, from index 0 to the string's
                            // length.
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                toString().length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }.toOakText()
                    }
                )
            }.toTypedArray()),

            // disclaimer
            OakSubHeaderItem(
                text = R.string.sni_advice_start_page_poll_result_fine_print.toOakTextOrEmpty()
            ),

            // spacing
            OakSpaceItem(OakSpacingSize.DEFAULT)
        )

        // The primary button passes the click straight to onAdvisoryPollButtonClick.
        buttonItems = listOf(
            OakButtonItem(
                Button.PRIMARY,
                R.string.sni_advice_feedback_button_text.toOakTextOrEmpty(),
                onAdvisoryPollButtonClick
            ),

            // spacing
            OakSpaceItem(OakSpacingSize.DEFAULT)
        )
    }

}
