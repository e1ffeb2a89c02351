/*
 * A card view that inflates its own layout, exposes a header, a price and two titled bullet lists,
 * and shows selection through its background colour, a dark-mode stroke and which parts
 * accessibility services can reach. An owner sets the two colour resources and the selection
 * callback, then sets isSelected, which recomputes the look from those colours. Clicks made while
 * the card is attached run the callback. The companion helpers fill a bullet list and strip the
 * selected state from every node of a view tree.
 */
package se.belleto.calritix.lib.component.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.extensions.isDarkMode
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.bullet.OakBulletList
import se.belleto.calritix.ui.text.OakBodyHeader
import se.belleto.calritix.ui.text.OakHeaderAction
import se.belleto.calritix.ui.text.OakSubHeader

@LocalUiComponent
class ComparisonCard(
    context: Context,
    attrs: AttributeSet?
) : MaterialCardView(context, attrs) {

    /**
     * Runs on each click while the card is attached to a window; null makes a click do nothing.
     */
    var selection: (() -> Unit)? = null

    /**
     * Both colours start as the default surface, and setSelected reads them, so they must be set
     * before isSelected changes for the new colours to show.
     */
    @ColorRes
    var unselectedBackgroundColorRes = R.color.card_surface_default

    @ColorRes
    var selectedBackgroundColorRes = R.color.card_surface_default

    /**
     * Resolved on every read from the current isSelected, so it follows the latest selection.
     */
    @get:ColorRes
    private val backgroundColorRes: Int
        get() = if (isSelected) {
            selectedBackgroundColorRes
        } else {
            unselectedBackgroundColorRes
        }

    val itemBackground: ViewGroup
    val title: OakHeaderAction
    val price: OakSubHeader
    val includedTitle: OakBodyHeader
    val includedBulletList: OakBulletList
    val notIncludedTitle: OakBodyHeader
    val notIncludedBulletList: OakBulletList

    init {
        LayoutInflater.from(context).inflate(R.layout.comparison_card, this, true)
        itemBackground = findViewById(R.id.comparison_card_item_background)
        title = findViewById(R.id.comparison_card_item_title)
        price = findViewById(R.id.comparison_card_item_price)
        includedTitle = findViewById(R.id.comparison_card_item_bullet_list_included_title)
        includedBulletList = findViewById(R.id.comparison_card_item_bullet_list_included)
        notIncludedTitle = findViewById(R.id.comparison_card_item_bullet_list_not_included_title)
        notIncludedBulletList = findViewById(R.id.comparison_card_item_bullet_list_not_included)

        // The card itself is not announced and has no description, so screen readers step through
        // the child texts instead.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        contentDescription = null

        itemBackground.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        price.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        includedTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // The bullet lists are not focused as a whole, but IMPORTANT_FOR_ACCESSIBILITY_NO still
        // leaves each bullet inside them reachable.
        includedBulletList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        notIncludedTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        notIncludedBulletList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        ViewCompat.setAccessibilityHeading(title, true)
        ViewCompat.setAccessibilityHeading(includedTitle, true)
        ViewCompat.setAccessibilityHeading(notIncludedTitle, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is added on attach and removed on detach, so no click listener is
        // registered while the card is detached.
        setOnClickListener { selection?.invoke() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setOnClickListener(null)
        setOnLongClickListener(null)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        isActivated = isSelected
        // A stroke is drawn only in dark mode and only when the active colour is the default
        // surface. With a selected colour of card_surface_turquoise, for example, a selected card
        // loses the stroke and an unselected one keeps it.
        if (backgroundColorRes == R.color.card_surface_default && resources.isDarkMode()) {
            strokeWidth = resources.getDimension(R.dimen.oak_card_stroke_width).toInt()
            strokeColor = ContextCompat.getColor(context, R.color.card_stroke)
        } else {
            strokeWidth = 0
        }
        setCardBackgroundColor(context.getColor(backgroundColorRes))
        // Selected cards expose the children of the item background, while unselected ones hide
        // the whole subtree below itemBackground from accessibility.
        val importantForAccessibility =
            if (isSelected) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        itemBackground.setImportantForAccessibility(importantForAccessibility)
    }

    companion object {

        fun clearA11ySelectedStateRecursively(view: View) {
            // Replaces any accessibility delegate the view already had.
            ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Keeps the selected state out of what accessibility services announce
                    info.isSelected = false
                }
            })
            // Walks only the children present now, so views added later keep their own node state.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    clearA11ySelectedStateRecursively(view.getChildAt(i))
                }
            }
        }

        fun setBulletItems(
            items: ArrayList<ComparisonCardBulletItem>?,
            bulletList: OakBulletList
        ) {
            // Old bullets are removed first, so repeated calls do not pile up entries.
            bulletList.removeAllViews()
            items?.forEach { bulletItem ->
                bulletList.addBullet(bulletItem.index, bulletItem.text, null)
            }
            // A null or empty list hides the bullet list, and any other list shows it.
            bulletList.isVisible = !items.isNullOrEmpty()
        }

    }
}
