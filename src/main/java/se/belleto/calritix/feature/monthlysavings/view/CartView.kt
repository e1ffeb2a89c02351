/*
 * A RecyclerView that serves as a bottom sheet cart of chosen funds. setup must run before the
 * other calls: it installs the CartAdapter, the layout manager, the BottomSheetBehavior and a
 * layout listener. updateCart then rebuilds the header and fund sections from each CartUiState and
 * opens or closes the sheet depending on how the fund count changed. On every layout pass the
 * listener sizes the peek height to the header rows and copies it into the bottom margin of the
 * separate sheet layout.
 */
package se.belleto.calritix.feature.monthlysavings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.monthlysavings.domain.model.CartUiState
import se.belleto.calritix.feature.monthlysavings.ui.adapter.CartAdapter
import se.belleto.calritix.feature.monthlysavings.ui.item.CartHeaderItem
import se.belleto.calritix.feature.monthlysavings.ui.view.CartActionListener
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

internal class CartView
@JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : RecyclerView(context, attrs, 0) {

  // Null until setup sets a CartAdapter, and in that case updateCart leaves the lists untouched.
  private val cartAdapter: CartAdapter?
    get() = adapter as? CartAdapter

  // Fund count from the last setup or update, used to tell when funds were added.
  private var lastFundCount: Int = 0

  // The view whose bottom margin is kept equal to the peek height.
  private var sheetLayout: View? = null
  var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private set

  fun setup(
    cartUiState: CartUiState,
    sheetView: LinearLayout,
    openListener: () -> Unit,
    submitListener: CartActionListener
  ) {
    // Seeding the count here means a first update with the same funds does not expand the sheet.
    lastFundCount = cartUiState.funds.size

    sheetLayout = sheetView

    adapter = CartAdapter(
      ::onHeaderClicked,
      openListener,
      submitListener
    )

    layoutManager = LinearLayoutManager(context)
    // BottomSheetBehavior.from needs this view to sit in a CoordinatorLayout with a bottom sheet
    // behavior, and it throws otherwise.
    bottomSheetBehavior = BottomSheetBehavior.from(this)

    itemAnimator = null

    // The listener runs after each layout pass, once the header rows have measured heights.
    viewTreeObserver.addOnGlobalLayoutListener(updateSheetPeekHeight())
  }

  // Toggles the cart sheet when its header is tapped.
  private fun onHeaderClicked() {
    bottomSheetBehavior?.run {
      // Any state other than expanded, such as collapsed, dragging or settling, leads to expanded.
      state = if (state == BottomSheetBehavior.STATE_EXPANDED) {
        BottomSheetBehavior.STATE_COLLAPSED
      } else {
        BottomSheetBehavior.STATE_EXPANDED
      }
    }
  }

  // Both sections are replaced with lists built from the state, and then the sheet state is
  // adjusted.
  fun updateCart(state: CartUiState) {
    cartAdapter?.let { cartAdapter ->
      cartAdapter.headerSection.run {
        val items = listOf<Item<*>>(
          CartHeaderItem(
            state.funds.size,
            headerConfig
          )
        )

        update(items, true)
      }

      cartAdapter.fundSection.run {
        // Each fund becomes a row with a cancel icon, whose content description is the generic
        // remove text followed by the fund name.
        val items = state.funds.map { dataItem ->
          val removeFundContentDescription =
            ResourcesUtil.getString(R.string.generic_remove) + " " + dataItem.name

          OakListItem(
            firstLineConfig = TextConfig(OakText(dataItem.name), null),
            rightDrawableConfig = DrawableConfig(
              drawableRes = R.drawable.oak_ic_cancel,
              contentDescription = removeFundContentDescription.toOakText(),
              clickListener = { onRemoveClicked(dataItem) }
            )
          )
        }.toMutableList<Item<*>>()

        // An empty cart shows a message and wide spacing with no continue button; a filled one
        // adds a primary continue button between spacers.
        if (items.isEmpty()) {
          items.add(
            OakCopyTextItem(text = OakText(R.string.sni_monthly_savings_cart_empty))
          )

          items.add(OakSpaceItem(OakSpacingSize.QUAD))
        } else {
          items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

          items.add(
            OakButtonsItem(
              combination = Combination.PRIMARY,
              primaryButton = ButtonConfig(
                text = OakText(R.string.generic_continue),
                onClick = continueClickListener
              )
            )
          )

          items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
        }

        update(items, true)
      }
    }

    val fundSize = state.funds.size
    // Expands only when the count grew, for example 2 to 3; a change from 3 to 2 leaves the state
    // as it is.
    val expand = fundSize > lastFundCount
    lastFundCount = fundSize

    // An empty cart closes an expanded sheet, and added funds open it only from collapsed, so
    // hidden, dragging or settling states are left alone.
    if (fundSize == 0) {
      bottomSheetBehavior?.run {
        if (this.state == BottomSheetBehavior.STATE_EXPANDED) {
          this.state = BottomSheetBehavior.STATE_COLLAPSED
        }
      }
    } else if (expand) {
      bottomSheetBehavior?.run {
        if (this.state == BottomSheetBehavior.STATE_COLLAPSED) {
          this.state = BottomSheetBehavior.STATE_EXPANDED
        }
      }
    }
  }

  companion object {
    // The peek height and the sheet's bottom margin follow the height of the header rows.
    @JvmStatic
    private fun CartView.updateSheetPeekHeight() = ViewTreeObserver.OnGlobalLayoutListener {
      // Read once into a local because the property is a computed getter and cannot be smart cast.
      val cartAdapter = cartAdapter

      val peek = cartAdapter?.headerSection?.let {
        var height = 0

        // Sums the measured heights of the children at the header items' adapter positions; one 56
        // px header row gives a peek of 56.
        for (i in 0 until it.itemCount) {
          val position =
            cartAdapter.getAdapterPosition(cartAdapter.headerSection.getItem(i))

          height += getChildAt(position).measuredHeight
        }

        height
      } ?: 0

      // Without an adapter the peek falls back to 0.
      bottomSheetBehavior?.peekHeight = peek
      val params = sheetLayout?.layoutParams as? CoordinatorLayout.LayoutParams
      // The sheet's bottom margin matches the peek so the content above is not covered by the
      // collapsed cart.
      // Reassigning the params makes the margin change take effect; only a changed margin is set, as each
      // assignment lays the screen out again and calls this listener anew.
      if (params != null && params.bottomMargin != peek) {
        params.bottomMargin = peek
        sheetLayout?.layoutParams = params
      }
    }
  }
}
