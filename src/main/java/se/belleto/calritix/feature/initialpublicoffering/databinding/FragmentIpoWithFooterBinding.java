/*
 * Binds the IPO screen layout with a sticky footer under a RelativeLayout root. bind checks seven
 * children in a fixed order: footer content, loading indicator, recycler view, sticky footer,
 * sticky header, swipe refresh and toolbar. It stops at the first missing child and throws a
 * NullPointerException with that child's resource name. When all are found, it returns a holder
 * exposing five of them plus the root.
 */
package se.belleto.calritix.feature.initialpublicoffering.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

public final class FragmentIpoWithFooterBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout footerContent;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout stickyFooter;

  @NonNull
  public final Toolbar toolbar;

  public FragmentIpoWithFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout footerContent, @NonNull FrameLayout loadingIndicator,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout stickyFooter,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.footerContent = footerContent;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.stickyFooter = stickyFooter;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIpoWithFooterBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so at the throw it holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.footerContent;
      FrameLayout footerContent = ViewBindings.findChildViewById(rootView, id);
      if (footerContent == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.stickyFooter;
      LinearLayout stickyFooter = ViewBindings.findChildViewById(rootView, id);
      if (stickyFooter == null) {
        break missingId;
      }

      // The sticky header and swipe refresh lookups make those views required for bind to succeed;
      // neither is passed to the constructor.
      id = R.id.stickyHeader;
      FrameLayout stickyHeader = ViewBindings.findChildViewById(rootView, id);
      if (stickyHeader == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws a ClassCastException.
      return new FragmentIpoWithFooterBinding((RelativeLayout) rootView, footerContent,
          loadingIndicator, recyclerView, stickyFooter, toolbar);
    }
    // getResourceName throws Resources.NotFoundException for an id with no resource entry, so that
    // case surfaces as a different exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
