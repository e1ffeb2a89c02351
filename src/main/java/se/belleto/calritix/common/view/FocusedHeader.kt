/*
 * Builds a header bar from an inflated layout and sets it up from XML attributes through a
 * FocusedHeaderConfig. The init block turns the attributes into a config, applies it, and then
 * wires both buttons to the optional listener. Calling applyConfig again later replaces the
 * config. The two setup methods share the close icon between the buttons so that it shows on only
 * one of them.
 */
package se.belleto.calritix.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

class FocusedHeader
constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val container: View
    val title: TextView
    val image: ImageView
    val leftButton: ImageButton
    val rightButton: ImageButton
    val progressBar: View

    var listener: FocusedHeader.FocusedHeaderListener? = null
    // This is the last config given to applyConfig; the left button's action reads it when it
    // runs, so it follows later config changes.
    private var config: FocusedHeaderConfig? = null

    init {
        val layout = R.layout.focused_header
        LayoutInflater.from(context).inflate(layout, this)

        container = findViewById(R.id.focus_header_container)
        title = findViewById(R.id.focused_header_title)
        ViewCompat.setAccessibilityHeading(title, true)
        image = findViewById(R.id.focused_header_image)
        leftButton = findViewById(R.id.focused_header_left_button)
        rightButton = findViewById(R.id.focused_header_right_button)
        progressBar = findViewById(R.id.focused_header_progress)

        val a = context.obtainStyledAttributes(attrs, R.styleable.FocusedHeader)
        val titleText = a.getString(R.styleable.FocusedHeader_title)
        val theme = a.getInt(R.styleable.FocusedHeader_focusedHeaderTheme, 0)
        val back = a.getBoolean(R.styleable.FocusedHeader_back, false)
        val minimize = a.getBoolean(R.styleable.FocusedHeader_minimize, false)
        val close = a.getBoolean(R.styleable.FocusedHeader_close, false)
        a.recycle()

        // The left-button code is picked in order, so back wins when both attributes are set:
        // back=true, minimize=true gives 1.
        val config = FocusedHeaderConfig(titleText, when {
            back -> 1
            minimize -> 2
            else -> 0
        }, theme, close)
        applyConfig(context, config)

        // The action chooses at run time: minimize first, then back, else close, so a left button
        // showing a lone close icon calls onClose.
        InstrumentationCallbacks.q(leftButton) {
            val current = this.config
            if (current?.isMinimize == true) {
                listener?.onMinimize()
            } else if (current?.isBack == true) {
                listener?.onBack()
            } else {
                listener?.onClose()
            }
        }
        InstrumentationCallbacks.q(rightButton) { listener?.onClose() }
    }

    fun setTitle(stringId: Int) = title.setText(stringId)

    fun setTitle(stringId: String) { title.text = stringId }

    fun applyConfig(context: Context, config: FocusedHeaderConfig) {
        this.config = config
        setupLeftButton(config)
        setupRightButton(config)

        // Theme 1 tints the button icons white
        if (config.theme == 1) {
            // mutate gives this button its own drawable state, so the white tint does not spread
            // to other users of the same resource.
            leftButton.drawable.mutate().setTint(ContextCompat.getColor(context, android.R.color.white))
            rightButton.drawable.mutate().setTint(ContextCompat.getColor(context, android.R.color.white))
        }

        title.setTextColor(ContextCompat.getColor(context, R.color.title_text))
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.oak_alias_background_system_bar))

        // A null title hides the image along with it; a non-null title leaves the image's
        // visibility unchanged.
        if (config.title != null) {
            title.text = config.title
            title.visibility = VISIBLE
        } else {
            title.visibility = GONE
            image.visibility = GONE
        }
    }

    fun setProgressVisible(visible: Boolean) {
        progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setText(text: String) {
        title.text = text
    }

    // Minimize is checked before back; close goes on the left only when there is no back or
    // minimize, e.g. close=true with left code 0 shows close on the left and hides the right
    // button.
    fun setupLeftButton(config: FocusedHeaderConfig) {
        val show = if (config.isMinimize) {
            leftButton.setImageResource(R.drawable.oak_ic_arrow_down)
            leftButton.contentDescription = context.getString(R.string.image_description_minimize_button)
            true
        } else if (config.isBack) {
            leftButton.setImageResource(R.drawable.oak_ic_arrow_back)
            leftButton.contentDescription = context.getString(R.string.generic_back)
            true
        } else if (config.hasClose && !config.hasBackOrMinimize) {
            leftButton.setImageResource(R.drawable.oak_ic_close)
            leftButton.contentDescription = context.getString(R.string.generic_close)
            true
        } else {
            false
        }
        leftButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    // The close icon is always set but shown only when close is paired with back or minimize, so
    // back plus close puts back on the left and close on the right.
    fun setupRightButton(config: FocusedHeaderConfig) {
        rightButton.setImageResource(R.drawable.oak_ic_close)
        rightButton.contentDescription = context.getString(R.string.generic_close)
        rightButton.visibility = if (config.hasClose && config.hasBackOrMinimize) {
            View.VISIBLE
        } else View.GONE
    }

    class FocusedHeaderConfig {
        /**
         * A title of 0 means no title; a nonzero id needs ApplicationContext.context to be set, or
         * the !! throws. The theme is always 0 here.
         */
        constructor(title: Int, back: Boolean, close: Boolean) : this(
            if (title == 0) null else ApplicationContext.context!!.getString(title),
            if (back) 1 else 0,
            0,
            close
        )

        constructor(title: String?, @LeftButton leftButton: Int, @Theme theme: Int, close: Boolean) {
            TextUtils.isEmpty(title)

            // Left button: 1 = back, 2 = minimize
            this.isBack = leftButton == 1
            this.isMinimize = leftButton == 2
            this.hasClose = close
            this.hasBackOrMinimize = isBack || isMinimize
            this.theme = theme
            this.title = title
        }

        @Retention(AnnotationRetention.SOURCE)
        annotation class Theme

        @Retention(AnnotationRetention.SOURCE)
        annotation class LeftButton

        val isBack: Boolean
        val isMinimize: Boolean
        val hasClose: Boolean
        val hasBackOrMinimize: Boolean
        @Theme
        val theme: Int
        val title: String?
    }

    // onClose comes from the right button, or from the left one when it shows close.
    interface FocusedHeaderListener {
        fun onBack()

        fun onMinimize()

        fun onClose()
    }

}
