/*
 * Holds typed references to the views of the fragment_message_box_new layout, so a fragment can
 * reach them without looking each one up by id. inflate creates the layout and hands it to bind,
 * which finds every required view under the root and builds the binding. A missing view ends in a
 * NullPointerException that names its id. The root is a LinearLayout, which getRoot returns.
 */
package se.belleto.calritix.feature.messaging.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.sparbankerna.calritix.R;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import se.belleto.calritix.ui.message.OakAttentionLarge;
import se.belleto.calritix.ui.tab.OakTabLayout;

/** The views of the newer message box: its folders' tabs and pages, the no-access notice, the error banner and loading. */
public final class FragmentMessageBoxNewBinding implements ViewBinding {
  /**
   * The layout's root, cast to LinearLayout in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final OakTabLayout tabLayout;

  @NonNull
  public final FrameLayout viewPagerFrameLayout;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final OakAttentionLarge messageNoAccessAttention;

  @NonNull
  public final OakAttentionLarge errorBanner;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * Only bind calls this, after it has found every view, so each argument is non-null.
   */
  private FragmentMessageBoxNewBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull LinearLayout contentLayout, @NonNull OakTabLayout tabLayout, @NonNull FrameLayout viewPagerFrameLayout, @NonNull ViewPager2 viewPager, @NonNull OakAttentionLarge messageNoAccessAttention, @NonNull OakAttentionLarge errorBanner, @NonNull FrameLayout loadingIndicator, @NonNull FrameLayout loadingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.contentLayout = contentLayout;
    this.tabLayout = tabLayout;
    this.viewPagerFrameLayout = viewPagerFrameLayout;
    this.viewPager = viewPager;
    this.messageNoAccessAttention = messageNoAccessAttention;
    this.errorBanner = errorBanner;
    this.loadingIndicator = loadingIndicator;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBoxNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply the root's layout params while
    // inflate still returns the root itself. The root is added to parent afterwards only when the
    // caller asks.
    View root = inflater.inflate(R.layout.fragment_message_box_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBoxNewBinding bind(@NonNull View rootView) {
    // Each view is looked up by id among the root's descendants in a fixed order. The first one
    // absent stops the binding with an exception, so a layout lacking, for example, error_banner
    // fails here rather than later when that view is used.
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    if (toolbar == null) {
      throw missing(rootView, R.id.toolbar);
    }
    LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, R.id.content_layout);
    if (contentLayout == null) {
      throw missing(rootView, R.id.content_layout);
    }
    OakTabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tab_layout);
    if (tabLayout == null) {
      throw missing(rootView, R.id.tab_layout);
    }
    FrameLayout viewPagerFrameLayout = ViewBindings.findChildViewById(rootView, R.id.view_pager_frame_layout);
    if (viewPagerFrameLayout == null) {
      throw missing(rootView, R.id.view_pager_frame_layout);
    }
    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.view_pager);
    if (viewPager == null) {
      throw missing(rootView, R.id.view_pager);
    }
    OakAttentionLarge messageNoAccessAttention = ViewBindings.findChildViewById(rootView, R.id.message_no_access_attention);
    if (messageNoAccessAttention == null) {
      throw missing(rootView, R.id.message_no_access_attention);
    }
    OakAttentionLarge errorBanner = ViewBindings.findChildViewById(rootView, R.id.error_banner);
    if (errorBanner == null) {
      throw missing(rootView, R.id.error_banner);
    }
    FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loadingIndicator);
    if (loadingIndicator == null) {
      throw missing(rootView, R.id.loadingIndicator);
    }
    FrameLayout loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
    if (loadingView == null) {
      throw missing(rootView, R.id.loading_view);
    }
    // The cast holds only when the layout's root view is a LinearLayout; otherwise a
    // ClassCastException is thrown.
    return new FragmentMessageBoxNewBinding((LinearLayout) rootView, toolbar, contentLayout, tabLayout, viewPagerFrameLayout, viewPager, messageNoAccessAttention, errorBanner, loadingIndicator, loadingView);
  }

  /** The view with [id] is not in the layout. */
  private static NullPointerException missing(View rootView, int id) {
    // The message carries the full resource name of the id, taken from the root's resources, so
    // the absent view can be identified.
    return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
