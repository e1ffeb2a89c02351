/*
 * Binds the quick balance bottom sheet layout under a LinearLayout root. The bound views are close
 * and menu images, a loading frame, error and expired cards, a ComposeView, and a balance area
 * with header, balance and updated texts above a tab layout and a ViewPager2. bind resolves all
 * thirteen children in a fixed order and returns a binding only when every one is found; otherwise
 * it throws, naming the first missing view. inflate creates the tree without attaching through the
 * inflater, adds it to the parent if asked, and then calls bind. The binding only holds view
 * references and sets no text, adapter or content.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import se.belleto.calritix.ui.cards.OakActionCardImageTopBottom;
import se.sparbankerna.calritix.R;

/** Binding for quick_balance_bottom_sheet.xml. */
@SuppressWarnings("unused")
public final class QuickBalanceBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView menu;

  /**
   * Bound as a FrameLayout; none of its children are bound, so only the frame itself is reachable
   * from here.
   */
  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final OakActionCardImageTopBottom errorCard;

  @NonNull
  public final OakActionCardImageTopBottom expiredCard;

  @NonNull
  public final ComposeView successComposeView;

  /**
   * quickBalanceArea and quickBalanceTopArea are separate required ids; each is searched from the
   * root, so their nesting in the layout does not affect the lookup.
   */
  @NonNull
  public final ConstraintLayout quickBalanceArea;

  @NonNull
  public final LinearLayout quickBalanceTopArea;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final TextView updatedText;

  /**
   * tabLayout and pager are bound independently; nothing here links the tabs to the pager.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Private and called only at the end of bind, so all thirteen fields are non-null.
   */
  private QuickBalanceBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull ImageView menu, @NonNull FrameLayout loadingIndicator, @NonNull OakActionCardImageTopBottom errorCard, @NonNull OakActionCardImageTopBottom expiredCard, @NonNull ComposeView successComposeView, @NonNull ConstraintLayout quickBalanceArea, @NonNull LinearLayout quickBalanceTopArea, @NonNull TextView headerText, @NonNull TextView balanceText, @NonNull TextView updatedText, @NonNull TabLayout tabLayout, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.close = close;
    this.menu = menu;
    this.loadingIndicator = loadingIndicator;
    this.errorCard = errorCard;
    this.expiredCard = expiredCard;
    this.successComposeView = successComposeView;
    this.quickBalanceArea = quickBalanceArea;
    this.quickBalanceTopArea = quickBalanceTopArea;
    this.headerText = headerText;
    this.balanceText = balanceText;
    this.updatedText = updatedText;
    this.tabLayout = tabLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickBalanceBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the sheet's own root, which bind later casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.quick_balance_bottom_sheet, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which then needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickBalanceBottomSheetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With thirteen checks in sequence, the earliest missing view is the one reported: if menu and
    // pager are both absent, the message names menu and the remaining lookups are skipped.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.errorCard;
      OakActionCardImageTopBottom errorCard = ViewBindings.findChildViewById(rootView, id);
      if (errorCard == null) {
        break missingId;
      }

      id = R.id.expiredCard;
      OakActionCardImageTopBottom expiredCard = ViewBindings.findChildViewById(rootView, id);
      if (expiredCard == null) {
        break missingId;
      }

      id = R.id.successComposeView;
      ComposeView successComposeView = ViewBindings.findChildViewById(rootView, id);
      if (successComposeView == null) {
        break missingId;
      }

      id = R.id.quickBalanceArea;
      ConstraintLayout quickBalanceArea = ViewBindings.findChildViewById(rootView, id);
      if (quickBalanceArea == null) {
        break missingId;
      }

      id = R.id.quickBalanceTopArea;
      LinearLayout quickBalanceTopArea = ViewBindings.findChildViewById(rootView, id);
      if (quickBalanceTopArea == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.balanceText;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.updatedText;
      TextView updatedText = ViewBindings.findChildViewById(rootView, id);
      if (updatedText == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all thirteen
      // lookups have succeeded.
      return new QuickBalanceBottomSheetBinding((LinearLayout) rootView, close, menu, loadingIndicator, errorCard, expiredCard, successComposeView, quickBalanceArea, quickBalanceTopArea, headerText, balanceText, updatedText, tabLayout, pager);
    }
    // getResourceName gives a readable name, such as <package>:id/pager, instead of the integer
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

