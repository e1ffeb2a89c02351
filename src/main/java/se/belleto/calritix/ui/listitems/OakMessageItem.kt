package se.belleto.calritix.ui.listitems

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakMessageItemBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.accessibility.setAccessibilityClassName
import se.belleto.calritix.ui.utils.applyOakText
import se.belleto.calritix.ui.utils.config.MultilineTextConfig
import se.belleto.calritix.ui.utils.joinOakTexts
import se.belleto.calritix.ui.utils.setClickAction
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakTextVisibility

/**
 * A row in a message list. The id defaults to a hash of the layout and every display value except
 * the click listener, so rows showing the same content get the same id. Pass itemId explicitly
 * when such rows must stay distinct. Objects.hash yields an Int, which is widened to Long.
 */
class OakMessageItem(
    val firstLineConfig: TextConfig,
    val secondLineConfig: TextConfig? = null,
    val thirdLineConfig: TextConfig? = null,
    val boldTitle: Boolean = true,
    val dateConfig: OakTextConfig,
    val type: Type,
    val hasAttachment: Boolean = false,
    private val itemId : Long = Objects.hash(
        R.layout.oak_message_item,
        firstLineConfig,
        secondLineConfig,
        thirdLineConfig,
        boldTitle,
        dateConfig,
        type,
        hasAttachment
    ).toLong(),
    private val onClickListener: (() -> Unit)?
) : Item<ViewHolder>(itemId) {

    companion object {
        /**
         * The hashCode contribution of a null field.
         */
        const val defaultValue: Int = 0
    }

    /**
     * hasIndentation shows or removes the dot frame, and showDot shows or removes the dot. Only
     * UNREAD shows the dot, and NON_INDENTED also drops the frame.
     */
    enum class Type(
        val hasIndentation: Boolean,
        val showDot: Boolean
    ) {
        UNREAD(
            hasIndentation = true,
            showDot = true
        ),
        READ(
            hasIndentation = true,
            showDot = false
        ),
        NON_INDENTED(
            hasIndentation = false,
            showDot = false
        )
    }

    data class TextConfig(
        override val text: OakText,
        override val maxLines: Int = 1,
        override val contentDescription: OakText? = null,
        override val ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END
    ) : MultilineTextConfig

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(viewHolder) {
            with(itemView) {
                val binding = OakMessageItemBinding.bind(this)

                binding.root.setClickAction(onClickListener)
                binding.root.setAccessibilityClassName("android.widget.Button")

                binding.dot.visibility = if (type.showDot) View.VISIBLE else View.GONE

                binding.dotFrame.visibility = if (type.hasIndentation) View.VISIBLE else View.GONE

                binding.firstLine.applyOakText(firstLineConfig.text)
                binding.firstLine.maxLines = firstLineConfig.maxLines

                // setTextAppearance applies the style's own text color, so the color is set after
                // it to take effect. Both title views get the same style and color.
                val textStyle = if (boldTitle) R.style.OakC3 else R.style.OakL1
                val textColor = ContextCompat.getColor(binding.firstLine.context, R.color.message_title)
                listOf(binding.firstLine, binding.firstLineInvisible)
                    .forEach { textView: TextView ->
                        textView.setTextAppearance(textStyle)
                        textView.setTextColor(textColor)
                    }

                binding.secondLine.setOakTextVisibility(secondLineConfig?.text)
                secondLineConfig?.let { config ->
                    binding.secondLine.maxLines = config.maxLines
                }

                binding.thirdLine.setOakTextVisibility(thirdLineConfig?.text)
                thirdLineConfig?.let { config ->
                    binding.thirdLine.maxLines = config.maxLines
                }

                binding.date.applyOakText(dateConfig.text)

                binding.icon.visibility = if (hasAttachment) View.VISIBLE else View.GONE
                // The icon's top margin depends only on whether a third line exists, so one and
                // two lines share a value. The cast below requires the icon's layout params to be
                // MarginLayoutParams, or it throws ClassCastException.
                val marginTop = if (thirdLineConfig != null)
                    R.dimen.oak_message_item_icon_margin_top_three_lines
                else
                    R.dimen.oak_message_item_icon_margin_top_one_or_two_lines
                (binding.icon.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    binding.icon.context.resources.getDimensionPixelSize(marginTop)

                // The whole row is announced as one element built from all visible parts
                val context = binding.root.context
                binding.root.setContentDescriptionText(
                    buildList {
                        // Announcement order is the unread marker, the lines top to bottom, the
                        // date, then the attachment marker. The date uses its own content
                        // description when set and its visible text otherwise.
                        if (type == Type.UNREAD) {
                            add(OakText(context.resources.getString(R.string.oak_upload_item_unread)))
                        }
                        add(firstLineConfig.text)
                        secondLineConfig?.text?.let { text -> add(text) }
                        thirdLineConfig?.text?.let { text -> add(text) }
                        add(dateConfig.contentDescription ?: dateConfig.text)
                        if (hasAttachment) {
                            add(OakText(context.resources.getString(R.string.oak_upload_item_has_attachment)))
                        }
                    }.joinOakTexts(context)
                )
            }
        }
    }

    override fun getLayout() = R.layout.oak_message_item

    /**
     * Every constructor value counts, including itemId and the listener. Lambdas compare by
     * reference, so a row rebuilt with a new lambda never equals the old one even with identical
     * content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OakMessageItem) return false

        if (firstLineConfig != other.firstLineConfig) return false
        if (secondLineConfig != other.secondLineConfig) return false
        if (thirdLineConfig != other.thirdLineConfig) return false
        if (boldTitle != other.boldTitle) return false
        if (dateConfig != other.dateConfig) return false
        if (type != other.type) return false
        if (hasAttachment != other.hasAttachment) return false
        if (itemId != other.itemId) return false
        if (onClickListener != other.onClickListener) return false

        return true
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier fold in which each null field adds defaultValue (0). For
        // example, with r as the result so far, a missing second line gives 31 * r + 0.
        var result = firstLineConfig.hashCode()
        result = 31 * result + (secondLineConfig?.hashCode() ?: defaultValue)
        result = 31 * result + (thirdLineConfig?.hashCode() ?: defaultValue)
        result = 31 * result + boldTitle.hashCode()
        result = 31 * result + dateConfig.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + hasAttachment.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + (onClickListener?.hashCode() ?: defaultValue)
        return result
    }

    override fun toString(): String =
        "OakMessageItem(firstLineConfig=$firstLineConfig, secondLineConfig=$secondLineConfig, " +
            "thirdLineConfig=$thirdLineConfig, boldTitle=$boldTitle, dateConfig=$dateConfig, type=$type, " +
            "hasAttachment=$hasAttachment, itemId=$itemId, onClickListener=$onClickListener)"
}
