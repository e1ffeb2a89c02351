/*
 * Binds one order book row: a LinearLayout root with a buy side and a sell side, each made of a
 * container, a level bar and two text views. bind searches for the eight views by id, the whole
 * buy side before the sell side. It stops at the first absent view with a NullPointerException
 * that names it. Otherwise it hands all eight to the private constructor, so a row binding always
 * has every view.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds an order book row: each side's container, level bar, price and quantity; each is required. */
public final class LocalOrderBookRowItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout buyViewContainer;
  @NonNull
  public final ProgressBar buyLevel;
  @NonNull
  public final TextView buyQuantity;
  @NonNull
  public final TextView buyPrice;
  @NonNull
  public final FrameLayout sellViewContainer;
  @NonNull
  public final ProgressBar sellLevel;
  @NonNull
  public final TextView sellPrice;
  @NonNull
  public final TextView sellQuantity;

  /**
   * Buy-side parameters come first; the buy side takes quantity before price, while the sell side
   * takes price before quantity, which matches the order in which bind passes them.
   */
  private LocalOrderBookRowItemBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout buyViewContainer, @NonNull ProgressBar buyLevel, @NonNull TextView buyQuantity, @NonNull TextView buyPrice, @NonNull FrameLayout sellViewContainer, @NonNull ProgressBar sellLevel, @NonNull TextView sellPrice, @NonNull TextView sellQuantity) {
    this.rootView = rootView;
    this.buyViewContainer = buyViewContainer;
    this.buyLevel = buyLevel;
    this.buyQuantity = buyQuantity;
    this.buyPrice = buyPrice;
    this.sellViewContainer = sellViewContainer;
    this.sellLevel = sellLevel;
    this.sellPrice = sellPrice;
    this.sellQuantity = sellQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalOrderBookRowItemBinding bind(@NonNull View rootView) {
    // Set anew before each of the eight lookups; if, for example, both the buy price and the sell
    // level are absent, the buy price is looked up first and is the one reported.
    int id;
    missingId: {
      id = R.id.buyViewContainer;
      FrameLayout buyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyViewContainer == null) {
        break missingId;
      }
      id = R.id.buyLevel;
      ProgressBar buyLevel = ViewBindings.findChildViewById(rootView, id);
      if (buyLevel == null) {
        break missingId;
      }
      id = R.id.buyQuantity;
      TextView buyQuantity = ViewBindings.findChildViewById(rootView, id);
      if (buyQuantity == null) {
        break missingId;
      }
      id = R.id.buyPrice;
      TextView buyPrice = ViewBindings.findChildViewById(rootView, id);
      if (buyPrice == null) {
        break missingId;
      }
      id = R.id.sellViewContainer;
      FrameLayout sellViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (sellViewContainer == null) {
        break missingId;
      }
      id = R.id.sellLevel;
      ProgressBar sellLevel = ViewBindings.findChildViewById(rootView, id);
      if (sellLevel == null) {
        break missingId;
      }
      id = R.id.sellPrice;
      TextView sellPrice = ViewBindings.findChildViewById(rootView, id);
      if (sellPrice == null) {
        break missingId;
      }
      id = R.id.sellQuantity;
      TextView sellQuantity = ViewBindings.findChildViewById(rootView, id);
      if (sellQuantity == null) {
        break missingId;
      }
      // The root is cast rather than found by id, so it must itself be a LinearLayout; the side
      // views are found beneath it.
      return new LocalOrderBookRowItemBinding((LinearLayout) rootView, buyViewContainer, buyLevel, buyQuantity, buyPrice, sellViewContainer, sellLevel, sellPrice, sellQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
