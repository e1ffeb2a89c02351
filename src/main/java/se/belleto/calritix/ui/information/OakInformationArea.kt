/*
 * Vertical block of a title above content text, inflated from its layout and styled from XML
 * attributes. Title and content each have their own text and accessibility description setters
 * that act on the inner views. The view-wide setContentDescription still works but logs an error
 * to steer callers to those setters. The title is set through setTextOrHide and
 * setOakTextVisibility, while the content text uses plain setters.
 */
package se.belleto.calritix.ui.information

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.setOakTextVisibility
import se.belleto.calritix.ui.utils.setTextOrHide

class OakInformationArea @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs, 0) {
    private val titleView: AppCompatTextView
    private val contentView: AppCompatTextView

    init {
        // The title stands above the content.
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.oak_information_area_layout, this, true)

        titleView = findViewById(R.id.title)
        contentView = findViewById(R.id.content)

        // Runs only when inflated from XML; both descriptions are wrapped in OakText even when the
        // attribute is missing and getText returns null.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.OakInformationArea)
            titleText = typedArray.getText(R.styleable.OakInformationArea_oakInformationAreaE_title)
            contentText = typedArray.getText(R.styleable.OakInformationArea_oakInformationAreaC_content)
            setTitleContentDescription(OakText(text = typedArray.getText(R.styleable.OakInformationArea_oakInformationAreaD_titleContentDescription)))
            setContentContentDescription(OakText(text = typedArray.getText(R.styleable.OakInformationArea_oakInformationAreaB_contentContentDescription)))
            // The background is always replaced by a solid colour read from the typed array,
            // falling back to the informationarea_surface colour when that entry has no value.
            background = ColorDrawable(
                typedArray.getColor(
                    0,
                    ContextCompat.getColor(context, R.color.informationarea_surface)
                )
            )

            typedArray.recycle()
        }
    }

    var contentText: CharSequence?
        get() = contentView.text
        set(newText) {
            contentView.text = newText
        }

    /**
     * Unlike contentText, writes go through setTextOrHide instead of assigning the text directly.
     */
    var titleText: CharSequence?
        get() = titleView.text
        set(newText) {
            titleView.setTextOrHide(newText)
        }

    fun setContentText(text: OakText) {
        contentView.setOakText(text)
    }

    fun setTitleText(text: OakText?) {
        titleView.setOakTextVisibility(text)
    }

    fun setContentContentDescription(text: OakText?) {
        contentView.setContentDescriptionText(text)
    }

    /**
     * The description is still applied to this layout; the log only flags the call, since the
     * title and content views carry their own descriptions.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        Log.e(
            OakInformationArea::class.java.name,
            "Don't use setContentDescription. Instead use the specific contentDescription functions or attributes for the class"
        )
    }

    fun setTitleContentDescription(text: OakText?) {
        titleView.setContentDescriptionText(text)
    }
}
