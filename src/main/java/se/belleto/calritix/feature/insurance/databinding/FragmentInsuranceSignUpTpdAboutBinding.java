/*
 * Holds typed references to the TPD product page's views: a toolbar, a scroll view, a benefits
 * bullet list, a tab layout, a text view, four bullet lists named for tabs, a list and a continue
 * button. The class has only bind, so the caller inflates the layout and passes its root. bind
 * looks up the eleven child ids in a fixed order and throws for the first one it cannot find. If
 * all are found, it casts the root to LinearLayout and builds the binding.
 */
package se.belleto.calritix.feature.insurance.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakButton;

/** Binds the views of fragment_insurance_sign_up_tpd_about.xml that the TPD insurance's product page uses; each is required. */
public final class FragmentInsuranceSignUpTpdAboutBinding implements ViewBinding {
  /**
   * Public, like the root in the life insurance product page binding, and also returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final OakProminentBulletList bulletListBenefits;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A single TextView, separate from the tab layout; the binding does not tie its content to the
   * selected tab.
   */
  @NonNull
  public final TextView tabText;

  /**
   * All four tab lists are bound at once, whatever tab is selected. The binding does not listen to
   * tabLayout, so showing the lists for the chosen tab is up to callers.
   */
  @NonNull
  public final OakProminentBulletList bulletListTab1;

  @NonNull
  public final OakProminentBulletList bulletListTab2;

  @NonNull
  public final OakProminentBulletList bulletListTabLower1;

  @NonNull
  public final OakProminentBulletList bulletListTabLower2;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final OakButton continueButton;

  /**
   * Private; instances come only from bind, with every argument already checked for null.
   */
  private FragmentInsuranceSignUpTpdAboutBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ScrollView scrollView, @NonNull OakProminentBulletList bulletListBenefits, @NonNull TabLayout tabLayout, @NonNull TextView tabText, @NonNull OakProminentBulletList bulletListTab1, @NonNull OakProminentBulletList bulletListTab2, @NonNull OakProminentBulletList bulletListTabLower1, @NonNull OakProminentBulletList bulletListTabLower2, @NonNull RecyclerView recyclerView, @NonNull OakButton continueButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.bulletListBenefits = bulletListBenefits;
    this.tabLayout = tabLayout;
    this.tabText = tabText;
    this.bulletListTab1 = bulletListTab1;
    this.bulletListTab2 = bulletListTab2;
    this.bulletListTabLower1 = bulletListTabLower1;
    this.bulletListTabLower2 = bulletListTabLower2;
    this.recyclerView = recyclerView;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method here, so the root passed in must come from inflating the matching
   * layout. It must also be a LinearLayout, or the final cast throws.
   */
  @NonNull
  public static FragmentInsuranceSignUpTpdAboutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    // A break skips the return and reaches the throw. The order runs from toolbar to
    // continueButton, so if bulletListTab2 and recyclerView are both missing, bulletListTab2 is
    // reported.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the root's descendants and returns null on no match. A view of
      // the wrong class under this id throws ClassCastException instead.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.bulletListBenefits;
      OakProminentBulletList bulletListBenefits = ViewBindings.findChildViewById(rootView, id);
      if (bulletListBenefits == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabText;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      id = R.id.bulletListTab1;
      OakProminentBulletList bulletListTab1 = ViewBindings.findChildViewById(rootView, id);
      if (bulletListTab1 == null) {
        break missingId;
      }

      id = R.id.bulletListTab2;
      OakProminentBulletList bulletListTab2 = ViewBindings.findChildViewById(rootView, id);
      if (bulletListTab2 == null) {
        break missingId;
      }

      id = R.id.bulletListTabLower1;
      OakProminentBulletList bulletListTabLower1 = ViewBindings.findChildViewById(rootView, id);
      if (bulletListTabLower1 == null) {
        break missingId;
      }

      id = R.id.bulletListTabLower2;
      OakProminentBulletList bulletListTabLower2 = ViewBindings.findChildViewById(rootView, id);
      if (bulletListTabLower2 == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      OakButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The cast of the root runs only after all eleven lookups have succeeded.
      return new FragmentInsuranceSignUpTpdAboutBinding((LinearLayout) rootView, toolbar, scrollView, bulletListBenefits, tabLayout, tabText, bulletListTab1, bulletListTab2, bulletListTabLower1, bulletListTabLower2, recyclerView, continueButton);
    }
    // getResourceName gives the package:type/entry form of the id, which makes the thrown message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
