/*
 * Applies system window insets to the login landing layout each time the view receives them. The
 * status-bar height is written into the constraint layout params of binding.h. The bottom
 * system-bar inset plus the top status-bar inset, plus a double spacing dimension, becomes the
 * bottom padding of binding.f. On API 30 and later the insets are read through WindowInsetsHelper;
 * older versions use the deprecated system window inset getters.
 */
package se.belleto.calritix.feature.login.landing

import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.login.databinding.FragmentLoginLandingBinding

class LoginLandingInsetsListener(
    private val binding: FragmentLoginLandingBinding,
    private val fragment: LoginLandingFragment
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        binding.h.apply {
            val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.statusBarInsets(insets).top
            } else {
                @Suppress("DEPRECATION")
                insets.systemWindowInsetTop
            }

            // Only ConstraintLayout params are updated; any other param type leaves the view
            // unchanged. Reassigning layoutParams requests a new layout.
            val params = layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                params.a = statusBarHeight
                layoutParams = params
            }
        }

        val systemInsets =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val leftInset = WindowInsetsHelper.systemBarInsets(insets).bottom
                    .plus(WindowInsetsHelper.statusBarInsets(insets).top)
                    .toFloat()
                leftInset
            } else {
                @Suppress("DEPRECATION")
                (insets.systemWindowInsetBottom + insets.systemWindowInsetTop)
                    .toFloat()
            }
        val twoOakSpacing = fragment.resources.getDimension(R.dimen.oak_spacing_double)
        // Example: a 32px double spacing with a 48px bottom bar and a 24px status bar gives 104px
        // of bottom padding.
        val bottomOffset = twoOakSpacing + systemInsets

        binding.f.setPadding(0, 0, 0, bottomOffset.toInt())
        // The insets are returned unchanged, so other listeners can still read them.
        return insets
    }
}
