/*
 * Sizes and fills the security message banner on the login landing screen once window insets
 * arrive. It takes the wider of the primary and secondary texts, measured at the maximum text
 * size. It then works out the available width and fits that text twice, the second time leaving
 * room for an optional arrow. The result sets the size and padding of both text lines, attaches a
 * scaled arrow icon and click handler when showArrow is set, and builds the content description
 * from the shared textRef.
 */
package se.belleto.calritix.feature.login.landing

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.security.SecurityMessage
import se.belleto.calritix.feature.insurance.activity.signup.home.SignUpClickHandler
import se.belleto.calritix.feature.login.common.view.resetTouchState
import se.belleto.calritix.feature.login.databinding.FragmentLoginLandingBinding

class SecurityMessageInsetsListener(
    private val fragment: LoginLandingFragment,
    private val message: SecurityMessage,
    private val binding: FragmentLoginLandingBinding,
    private val showArrow: Boolean,
    private val textRef: Ref.ObjectRef<String>
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val context = fragment.requireContext()
        val secondLine = binding.o
        val securityButton = binding.p

        val maxTextSize = context.resources.getDimension(R.dimen.login_message_max_text_size)
        val buttonPadding = context.resources.getDimension(R.dimen.login_message_padding)
        val buttonMargin = context.resources.getDimension(R.dimen.oak_spacing_double)
        val arrowMargin = context.resources.getDimension(R.dimen.oak_spacing_default)

        val paint = Paint()
        paint.textSize = maxTextSize

        // Only the text that is wider at the maximum size drives the fitting, so both lines share
        // one font size.
        val textToCompare = if (paint.measureText(message.primaryText) >
            paint.measureText(message.secondaryText)
        ) {
            message.primaryText
        } else {
            message.secondaryText
        }

        val size = context.resources.displayMetrics
        val screenWidthMin = size.widthPixels
        val screenHeightMin = size.heightPixels

        // In landscape the width is 65% of the screen width, minus screen height / 3.97 when
        // binding.j is visible, minus the left system-bar inset. Example: 2000x1000 with binding.j
        // visible and a 100px inset gives 1300 - 251 - 100 = 949.
        val screenWidth: Int = when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val screenWidthPercent = 0.65f
                val verticalBarWidth: Int = (screenWidthMin * screenWidthPercent).toInt()
                val stretchFinalFrame =
                    if (binding.j.visibility == View.VISIBLE) {
                        val finalWidth: Int = (screenHeightMin / 3.97).toInt()
                        verticalBarWidth - finalWidth
                    } else {
                        verticalBarWidth
                    }

                val leftInset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsHelper.systemBarInsets(insets).left
                } else {
                    @Suppress("DEPRECATION")
                    insets.systemWindowInsetLeft
                }
                stretchFinalFrame - leftInset
            }
            else -> screenWidthMin
        }

        // Width left after the button padding and margin are removed on both sides.
        val contentWidth = screenWidth - ((buttonPadding + buttonMargin) * 2).toInt()
        val typeface = ResourcesCompat.getFont(context, R.font.belleto_headline_black)
        val primarySize =
            fitTextSize(textToCompare, contentWidth, maxTextSize, typeface)
        // The first fitted size sets a side allowance of size / 1.43 plus the margin. Example:
        // width 1000, size 43 and margin 32 leave 1000 - 124 = 876. With a 16px arrow margin, the
        // arrow space then leaves 876 - 59 = 817.
        val primaryPadding =
            screenWidth - ((primarySize / 1.43 + buttonMargin) * 2).toInt()
        val arrowOffset = if (showArrow) {
            (primaryPadding - (arrowMargin + primarySize)).toInt()
        } else {
            primaryPadding
        }

        // The text is fitted again into the narrower width, and this final size is used for both
        // lines.
        val secondaryFontSize = fitTextSize(textToCompare, arrowOffset, maxTextSize, typeface)
        // Side padding is the final size divided by 1.43, rounded up; for example, 40px text gives
        // 28px.
        val primaryOffset = Math.ceil(secondaryFontSize / 1.43).toInt()
        // Each line is shown only when its text is non-empty. textRef ends as the primary text,
        // the combined text or the secondary text.
        if (message.primaryText.isNotEmpty()) {
            textRef.element = message.primaryText
            binding.q.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryFontSize)
                text = message.primaryText
                setPadding(primaryOffset, 0, primaryOffset, 0)
                visibility = View.VISIBLE
            }
        }

        if (message.secondaryText.isNotEmpty()) {
            // When primaryText is empty, textRef holds only the secondary text.
            textRef.element = if (message.primaryText.isNotEmpty()) {
                "${message.primaryText} ${message.secondaryText}"
            } else {
                message.secondaryText
            }
            secondLine.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryFontSize)
                text = message.secondaryText
                setPadding(primaryOffset, 0, primaryOffset, 0)
                visibility = View.VISIBLE
            }
        }

        securityButton.resetTouchState()
        if (showArrow) {
            val preset = message.actionText
            val drawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.arrow_forward)

            val bitmap = drawable?.toBitmap()

            bitmap?.let {
                val padding = secondaryFontSize.toInt()
                // The arrow is scaled to a square whose side equals the text size in pixels. It is
                // drawn at the end of the second line, inset on its left by the default spacing.
                val newBitmap = Bitmap.createScaledBitmap(it, padding, padding, true)
                val icon = BitmapDrawable(fragment.resources, newBitmap)

                val dimension = fragment.resources.getDimension(R.dimen.oak_spacing_default).toInt()
                secondLine.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, InsetDrawable(icon, dimension, 0, 0, 0), null
                )
            }

            // Without actionText the button gets no click listener here.
            preset?.let {
                securityButton.isClickable = true
                securityButton.setOnClickListener(
                    SignUpClickHandler(5, fragment, preset)
                )
            }
        }

        val contentDescriptionText = textRef.element
        // When both texts are empty, textRef keeps whatever value it held before this call, which
        // may be null.
        if (contentDescriptionText != null) {
            securityButton.contentDescription =
                fragment.getString(R.string.login_message_content_description, contentDescriptionText)
        }

        return insets
    }
}
