/*
 * Deprecated view that inflates a title, a content text and a close icon into itself and fills the
 * two texts from XML attributes. Text arrives either from layout attributes through the private
 * CharSequence setters or from callers through the OakText setters, and both paths write straight
 * into the two text views. A click on the close icon goes to whichever listener was registered
 * last, and does nothing while none is set.
 */
package se.belleto.calritix.ui.information

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

@Deprecated("")
class OakAttentionMessage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs, 0) {
    private val titleView: AppCompatTextView
    private val contentView: AppCompatTextView

    /**
     * Null until setOnAttentionMessageCloseListener is called; the click handler reads it at click
     * time, so a listener registered after inflation still receives clicks.
     */
    private var closeListener: OakAttentionMessageListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.oak_attention_message_layout, this, true)

        titleView = findViewById(R.id.title)
        contentView = findViewById(R.id.content_text)
        val closeView = findViewById<FrameLayout>(R.id.icon)

        // The views must be looked up before this block because the property setters write into
        // them; without attrs both texts keep what the inflated layout gave them.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.OakAttentionMessage)
            titleText = typedArray.getText(R.styleable.OakAttentionMessage_oakAttentionMessageB_title)
            contentText = typedArray.getText(R.styleable.OakAttentionMessage_oakAttentionMessageA_content)

            typedArray.recycle()
        }

        closeView.setOnClickListener {
            closeListener?.onClose()
        }
    }

    /**
     * Custom get and set without a backing field, which is why the init block can assign it before
     * this declaration.
     */
    var contentText: CharSequence?
        get() {
            return contentView.text
        }
        private set(newContent) {
            contentView.text = newContent
        }

    var titleText: CharSequence?
        get() {
            return titleView.text
        }
        private set(newContent) {
            titleView.text = newContent
        }

    fun setContentText(text: OakText) {
        contentView.setOakText(text)
    }

    fun setTitleText(text: OakText) {
        titleView.setOakText(text)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    interface OakAttentionMessageListener {
        fun onClose()
    }

    /**
     *  @param attentionMessageListener Remove attention message gets informed when close button has been pressed.
     */
    fun setOnAttentionMessageCloseListener(attentionMessageListener: OakAttentionMessageListener) {
        closeListener = attentionMessageListener
    }
}
