/*
 * Binds the price sheet's layout to a FrameLayout root that holds a list and a loading indicator.
 * inflate creates the view tree and hands its root to bind. bind looks up recycler_view, then
 * loadingIndicator, and throws on the first one absent before the private constructor runs.
 */
package se.belleto.calritix.cards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The debit card's prices sheet (fragment_debit_card_price_info_bottom_sheet): its list and loading indicator. */
public final class FragmentDebitCardPriceInfoBottomSheetBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  private FragmentDebitCardPriceInfoBottomSheetBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebitCardPriceInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root takes the parent's layout parameters.
    // Attaching happens below only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_debit_card_price_info_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebitCardPriceInfoBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Only reached when the list was found; a layout missing both views reports recycler_view, the
    // first one checked.
    id = R.id.loadingIndicator;
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
    if (loadingIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The root must be a FrameLayout, otherwise the cast throws even after both lookups succeeded.
    return new FragmentDebitCardPriceInfoBottomSheetBinding((FrameLayout) rootView, recyclerView, loadingIndicator);
  }
}
