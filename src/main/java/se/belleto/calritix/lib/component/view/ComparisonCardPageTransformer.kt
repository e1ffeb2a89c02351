package se.belleto.calritix.lib.component.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pulls each page [pageTranslationX] towards the current one, so the neighbours peek in, and draws
 * pages away from the centre at [pageScale] of their size.
 */
class ComparisonCardPageTransformer(
    private val pageTranslationX: Int,
    private val pageScale: Float,
) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.translationX = -pageTranslationX * position
        val scale = 1f - (1f - pageScale) * abs(position).coerceAtMost(1f)
        page.scaleX = scale
        page.scaleY = scale
    }
}
