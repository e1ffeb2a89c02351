/*
 * Inflates or binds the insurances and benefits layout and holds its title, tab bar and list
 * views. Both routes end in bind, which looks up each view in turn and throws at the first one
 * that is absent.
 */
package se.sparbankerna.calritix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** The credit card's insurances and benefits sheet (cca_insurances_and_benefits_view): title, tabs and list. */
public final class CcaInsurancesAndBenefitsViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView pageTitle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final RecyclerView tabSection;

  /**
   * Private, so instances come only from inflate or bind, and every field has passed its null
   * check.
   */
  private CcaInsurancesAndBenefitsViewBinding(@NonNull LinearLayout rootView, @NonNull TextView pageTitle, @NonNull TabLayout tabLayout, @NonNull RecyclerView tabSection) {
    this.rootView = rootView;
    this.pageTitle = pageTitle;
    this.tabLayout = tabLayout;
    this.tabSection = tabSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CcaInsurancesAndBenefitsViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the parent's layout params without attaching the root. The
    // root is then added only when the caller asks, and parent must be non-null in that case, or
    // addView fails.
    View root = inflater.inflate(R.layout.cca_insurances_and_benefits_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CcaInsurancesAndBenefitsViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and each one throws straight away with its own id's resource
    // name, so only the first missing view is reported.
    id = R.id.page_title;
    TextView pageTitle = ViewBindings.findChildViewById(rootView, id);
    if (pageTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.tab_layout;
    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    id = R.id.tab_section;
    RecyclerView tabSection = ViewBindings.findChildViewById(rootView, id);
    if (tabSection == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // A root that is not a LinearLayout fails here with a ClassCastException.
    return new CcaInsurancesAndBenefitsViewBinding((LinearLayout) rootView, pageTitle, tabLayout, tabSection);
  }
}
