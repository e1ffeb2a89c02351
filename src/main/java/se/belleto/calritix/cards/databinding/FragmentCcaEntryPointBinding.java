/*
 * Gives typed, final references to the views of one inflated layout, so screen code never looks
 * them up by id itself. inflate turns the layout resource into a view tree and passes its root to
 * bind. The constructor is private, so bind is the only way to build an instance. bind checks the
 * six children in a fixed order and stops at the first one that is absent, so a binding either
 * holds every view or is never created.
 */
package se.belleto.calritix.cards.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.tab.OakTabLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The credit card application's entry (fragment_cca_entry_point): toolbar, card tabs, messages, list, loading indicator. */
public final class FragmentCcaEntryPointBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakTabLayout cardTypeTabs;

  @NonNull
  public final OakBanner ccaYouthInfoMessage;

  @NonNull
  public final OakBanner ccaWarningMessageBanner;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout loadingIndicator;

  /**
   * Private so that an instance only exists after bind has found every child; nothing here checks
   * the arguments again.
   */
  private FragmentCcaEntryPointBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull OakTabLayout cardTypeTabs, @NonNull OakBanner ccaYouthInfoMessage, @NonNull OakBanner ccaWarningMessageBanner, @NonNull RecyclerView recyclerView, @NonNull FrameLayout loadingIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.cardTypeTabs = cardTypeTabs;
    this.ccaYouthInfoMessage = ccaYouthInfoMessage;
    this.ccaWarningMessageBanner = ccaWarningMessageBanner;
    this.recyclerView = recyclerView;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCcaEntryPointBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but with attach false so
    // the root is not added twice. It is added explicitly below when attachToParent is true, and
    // that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cca_entry_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCcaEntryPointBinding bind(@NonNull View rootView) {
    // id is reused for each lookup so the exception text can name the missing resource. For
    // example, a layout without card_type_tabs fails with that full resource name after the
    // toolbar was found.
    int id;
    id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.card_type_tabs;
    OakTabLayout cardTypeTabs = ViewBindings.findChildViewById(rootView, id);
    if (cardTypeTabs == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.cca_youth_info_message;
    OakBanner ccaYouthInfoMessage = ViewBindings.findChildViewById(rootView, id);
    if (ccaYouthInfoMessage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.cca_warning_message_banner;
    OakBanner ccaWarningMessageBanner = ViewBindings.findChildViewById(rootView, id);
    if (ccaWarningMessageBanner == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.loadingIndicator;
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
    if (loadingIndicator == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast needs the layout's root to be a LinearLayout; any other root type fails here with a
    // ClassCastException even when all children were found.
    return new FragmentCcaEntryPointBinding((LinearLayout) rootView, toolbar, cardTypeTabs, ccaYouthInfoMessage, ccaWarningMessageBanner, recyclerView, loadingIndicator);
  }
}
