/*
 * Holds the six views of the cards overview layout under its CoordinatorLayout root, found once by
 * bind so callers use the fields instead of repeated lookups. bind looks them up in a fixed order
 * and stops at the first missing one, and a binding is built only when all six are present.
 */
package se.belleto.calritix.cards.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.belleto.calritix.cards.overview.view.CardCarousel;
import se.sparbankerna.calritix.R;

/** The views of the cards overview (fragment_cards_overview), found once in bind. */
public final class FragmentCardsOverviewBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView aboveCarouselAdapter;

  @NonNull
  public final CardCarousel cardCarousel;

  @NonNull
  public final RecyclerView messagesAdapter;

  @NonNull
  public final FrameLayout fragmentContainer;

  private FragmentCardsOverviewBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView aboveCarouselAdapter,
      @NonNull CardCarousel cardCarousel, @NonNull RecyclerView messagesAdapter,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.nestedScrollView = nestedScrollView;
    this.aboveCarouselAdapter = aboveCarouselAdapter;
    this.cardCarousel = cardCarousel;
    this.messagesAdapter = messagesAdapter;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardsOverviewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup leave with break missingId, skipping the return
    // and reaching the throw with id still holding the view that was not found; if the carousel is
    // missing, id is R.id.cardCarousel and the later lookups never run.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) break missingId;
      id = R.id.aboveCarouselAdapter;
      RecyclerView aboveCarouselAdapter = ViewBindings.findChildViewById(rootView, id);
      if (aboveCarouselAdapter == null) break missingId;
      id = R.id.cardCarousel;
      CardCarousel cardCarousel = ViewBindings.findChildViewById(rootView, id);
      if (cardCarousel == null) break missingId;
      id = R.id.messagesAdapter;
      RecyclerView messagesAdapter = ViewBindings.findChildViewById(rootView, id);
      if (messagesAdapter == null) break missingId;
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) break missingId;
      // Reached only when all six lookups succeeded; the root itself must be a CoordinatorLayout
      // or the cast fails.
      return new FragmentCardsOverviewBinding((CoordinatorLayout) rootView, toolbar, nestedScrollView,
          aboveCarouselAdapter, cardCarousel, messagesAdapter, fragmentContainer);
    }
    // The resource name of the missing id forms the message, so a layout that lost one of these
    // views fails here at bind rather than later when a field is used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
