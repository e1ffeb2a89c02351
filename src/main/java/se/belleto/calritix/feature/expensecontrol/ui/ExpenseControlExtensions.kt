/*
 * Extension helpers for expense-control views: tinting cards, fading a view in, mapping a category
 * id to a color, and a pulsing skeleton placeholder. The skeleton functions share the view's
 * `tag`. `startSkeleton` stores its running animator there, and `resetSkeleton` or a later
 * `startSkeleton` reads it back to cancel it. `setSkeletonRecursively` walks a hierarchy and
 * applies one of the two to every leaf view.
 */
package se.belleto.calritix.feature.expensecontrol.ui

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import se.sparbankerna.calritix.R

/**
 * Only MaterialCardViews that are descendants of this group are recolored. A card is itself a
 * ViewGroup, but the card branch matches first, so the views inside a card are never visited.
 */
internal fun ViewGroup.setCardColorsRecursively() {
    children.forEach {
        when (it) {
            is MaterialCardView -> it.setCardBackgroundColor(
                ContextCompat.getColor(context, R.color.card_surface_default)
            )
            is ViewGroup -> it.setCardColorsRecursively()
        }
    }
}

/**
 * Fades in this view.
 */
internal fun View.fadeIn() {
    // Returning early on an already visible view keeps repeated calls from snapping alpha back to
    // 0 and flashing it.
    if (this.visibility == View.VISIBLE) return

    // Alpha drops to 0 before the view becomes visible, so no frame is drawn at full opacity.
    alpha = 0f
    visibility = View.VISIBLE

    animate()
        .alpha(1f)
        .setDuration(1500)
        .setInterpolator(DecelerateInterpolator())
        .start()
}

/**
 * Maps an expense category id to its color resource.
 */
internal fun Int?.categoryColorRes(): Int = when (this) {
    // Null and any unlisted id fall through to the else branch. For example, 999 or null yields
    // category_unknown.
    1 -> R.color.category_income
    13 -> R.color.category_home
    48 -> R.color.category_health_and_beauty
    40 -> R.color.category_children
    54 -> R.color.category_loans_tax_fines_and_financial
    116 -> R.color.category_food
    32 -> R.color.category_cars_and_transportation
    70 -> R.color.category_leisure_time
    64 -> R.color.category_shopping_and_services
    96 -> R.color.category_vacation_and_travel
    112 -> R.color.category_uncategorized
    86 -> R.color.category_education
    212 -> R.color.category_transfer_between_own_accounts
    282 -> R.color.category_insurance
    101 -> R.color.category_investments_and_savings
    210 -> R.color.category_exclude_from_budget
    289 -> R.color.category_reserved
    else -> R.color.category_unknown
}

internal fun View.resetSkeleton() {
    (tag as? ValueAnimator)?.cancel()
    // Color 0 is fully transparent, and setting it replaces the rounded skeleton drawable. The
    // cancelled animator stays in the tag.
    setBackgroundColor(0)
}

/**
 * Cancelling any animator already in the tag first keeps a second call from leaving an infinite
 * animation running on a drawable that is no longer shown.
 */
internal fun View.startSkeleton() {
    (tag as? ValueAnimator)?.cancel()
    val cornerRadius = context.resources.getDimension(R.dimen.oak_action_card_corner_radius)
    val drawable = GradientDrawable().apply {
        this.cornerRadius = cornerRadius
        setColor(ContextCompat.getColor(context, R.color.skeleton_loading_from))
    }
    background = drawable
    ValueAnimator
        .ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(context, R.color.skeleton_loading_from),
            ContextCompat.getColor(context, R.color.skeleton_loading_to)
        )
        .apply {
            duration = 800
            // With REVERSE and INFINITE, the color goes from→to over 800 ms and then back,
            // forever, until `resetSkeleton` or another `startSkeleton` cancels it.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                drawable.setColor(it.animatedValue as Int)
            }
        }.also {
            // The animator is kept in `tag` so it can be cancelled later. This overwrites anything
            // else stored in the view's tag.
            it.start()
        }.also { animator ->
            tag = animator
        }
}

/**
 * The same flag drives visibility. true shows this group and every nested group and starts pulsing
 * on each leaf. false hides them and resets each leaf's background.
 */
internal fun ViewGroup.setSkeletonRecursively(status: Boolean) {
    this.isVisible = status
    children.forEach {
        if (it is ViewGroup) {
            it.setSkeletonRecursively(status)
        } else {
            if (status) {
                it.startSkeleton()
            } else {
                it.resetSkeleton()
            }
        }
    }
}
