/*
 * Gives typed access to the recipient list screen, all under a CoordinatorLayout root. It holds an
 * app bar, a horizontally scrolling chip group, one chip with its own id, the recipient list,
 * search feedback, a new recipient link, a floating add button and a progress bar. inflate builds
 * the layout and hands its root to bind. bind fetches the nine children one by one and builds the
 * binding only once all are found; otherwise it throws with the name of the first id that came
 * back null.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import se.belleto.calritix.ui.appbar.OakProminentAppBar;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.search.OakSearchFeedback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The views of fragment_transaction_recipient_list that the recipient list looks up. */
public final class FragmentTransactionRecipientListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final OakProminentAppBar recipientListAppBar;

  @NonNull
  public final HorizontalScrollView chipScrollView;

  @NonNull
  public final ChipGroup recipientChipGroup;

  /**
   * A single Chip that bind requires on its own id, separately from recipientChipGroup.
   */
  @NonNull
  public final Chip chipBgpg;

  @NonNull
  public final RecyclerView recyclerViewRecipientList;

  @NonNull
  public final OakSearchFeedback searchFeedback;

  @NonNull
  public final OakLink newRecipientLinkButton;

  @NonNull
  public final FloatingActionButton addRecipientFab;

  /**
   * A ProgressBar here, unlike the FrameLayout loading overlays of the other list bindings, so
   * callers cannot treat the loading indicators of these screens as one view type.
   */
  @NonNull
  public final ProgressBar loadingIndicator;

  private FragmentTransactionRecipientListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull OakProminentAppBar recipientListAppBar,
      @NonNull HorizontalScrollView chipScrollView,
      @NonNull ChipGroup recipientChipGroup,
      @NonNull Chip chipBgpg,
      @NonNull RecyclerView recyclerViewRecipientList,
      @NonNull OakSearchFeedback searchFeedback,
      @NonNull OakLink newRecipientLinkButton,
      @NonNull FloatingActionButton addRecipientFab,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.recipientListAppBar = recipientListAppBar;
    this.chipScrollView = chipScrollView;
    this.recipientChipGroup = recipientChipGroup;
    this.chipBgpg = chipBgpg;
    this.recyclerViewRecipientList = recyclerViewRecipientList;
    this.searchFeedback = searchFeedback;
    this.newRecipientLinkButton = newRecipientLinkButton;
    this.addRecipientFab = addRecipientFab;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionRecipientListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's root. When attachToParent is
    // set, addView below attaches it to parent afterward.
    View root = inflater.inflate(R.layout.fragment_transaction_recipient_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionRecipientListBinding bind(@NonNull View rootView) {
    int id;
    // Every null check breaks to the code after this block with id still set to the view just
    // sought. Only passing all nine checks reaches the return.
    missingId: {
      id = R.id.recipient_list_app_bar;
      OakProminentAppBar recipientListAppBar = ViewBindings.findChildViewById(rootView, id);
      if (recipientListAppBar == null) {
        break missingId;
      }

      id = R.id.chip_scroll_view;
      HorizontalScrollView chipScrollView = ViewBindings.findChildViewById(rootView, id);
      if (chipScrollView == null) {
        break missingId;
      }

      id = R.id.recipient_chip_group;
      ChipGroup recipientChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (recipientChipGroup == null) {
        break missingId;
      }

      id = R.id.chip_bgpg;
      Chip chipBgpg = ViewBindings.findChildViewById(rootView, id);
      if (chipBgpg == null) {
        break missingId;
      }

      id = R.id.recycler_view_recipient_list;
      RecyclerView recyclerViewRecipientList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRecipientList == null) {
        break missingId;
      }

      id = R.id.search_feedback;
      OakSearchFeedback searchFeedback = ViewBindings.findChildViewById(rootView, id);
      if (searchFeedback == null) {
        break missingId;
      }

      id = R.id.new_recipient_link_button;
      OakLink newRecipientLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (newRecipientLinkButton == null) {
        break missingId;
      }

      id = R.id.add_recipient_fab;
      FloatingActionButton addRecipientFab = ViewBindings.findChildViewById(rootView, id);
      if (addRecipientFab == null) {
        break missingId;
      }

      // This layout uses loading_indicator, while the other bindings in this package look up
      // loadingIndicator, so the two names are different resource ids.
      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Adding a view means a new field, a new
      // parameter and a new lookup above, each in the same position.
      return new FragmentTransactionRecipientListBinding((CoordinatorLayout) rootView, recipientListAppBar, chipScrollView, recipientChipGroup, chipBgpg, recyclerViewRecipientList, searchFeedback, newRecipientLinkButton, addRecipientFab, loadingIndicator);
    }
    // For example, if add_recipient_fab is absent while the seven views before it exist, the break
    // leaves id at R.id.add_recipient_fab and the exception carries that resource's name.
    // loading_indicator is then never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
