/*
 * Holds typed references to the views of the life insurance product page, all looked up once by
 * the static bind method. bind walks a fixed list of nine ids under the given root and stops at
 * the first id that has no matching view, throwing an exception that names it. Otherwise it passes
 * every found view, plus the root cast to LinearLayout, to the private constructor. The fields are
 * final, so a binding keeps pointing at the views that existed when bind ran.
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
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakButton;

/** Binds the views of fragment_insurance_sign_up_life_about.xml that the life insurance's product page uses; each is required. */
public final class FragmentInsuranceSignUpLifeAboutBinding implements ViewBinding {
  /**
   * Public here and also returned by getRoot; the contact, income and need bindings keep their
   * root private.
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

  @NonNull
  public final TextView exampleBody1;

  @NonNull
  public final TextView exampleBody2;

  @NonNull
  public final OakBulletList importantBulletList;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final OakButton continueButton;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null.
   */
  private FragmentInsuranceSignUpLifeAboutBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ScrollView scrollView, @NonNull OakProminentBulletList bulletListBenefits, @NonNull TabLayout tabLayout,
      @NonNull TextView exampleBody1, @NonNull TextView exampleBody2, @NonNull OakBulletList importantBulletList,
      @NonNull RecyclerView recyclerView, @NonNull OakButton continueButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.scrollView = scrollView;
    this.bulletListBenefits = bulletListBenefits;
    this.tabLayout = tabLayout;
    this.exampleBody1 = exampleBody1;
    this.exampleBody2 = exampleBody2;
    this.importantBulletList = importantBulletList;
    this.recyclerView = recyclerView;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * This class has no inflate method, so callers inflate the layout themselves and pass its root
   * here. The root must be a LinearLayout: the cast on the return line throws ClassCastException
   * otherwise, and that cast runs only after all nine child lookups succeed.
   */
  @NonNull
  public static FragmentInsuranceSignUpLifeAboutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it is the id of the view that was
    // missing.
    int id;
    // Any break out of this labeled block skips the return and lands on the throw below. Because
    // the lookups run in a fixed order, if both toolbar and scrollView are missing only toolbar is
    // reported.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the root's descendants rather than the root itself and returns
      // null on no match. The view type comes from the assignment, so a view of another class
      // carrying this id fails with ClassCastException, not with the missing-view error.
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

      id = R.id.exampleBody1;
      TextView exampleBody1 = ViewBindings.findChildViewById(rootView, id);
      if (exampleBody1 == null) {
        break missingId;
      }

      id = R.id.exampleBody2;
      TextView exampleBody2 = ViewBindings.findChildViewById(rootView, id);
      if (exampleBody2 == null) {
        break missingId;
      }

      id = R.id.importantBulletList;
      OakBulletList importantBulletList = ViewBindings.findChildViewById(rootView, id);
      if (importantBulletList == null) {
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

      return new FragmentInsuranceSignUpLifeAboutBinding((LinearLayout) rootView, toolbar, scrollView,
          bulletListBenefits, tabLayout, exampleBody1, exampleBody2, importantBulletList, recyclerView, continueButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the id as written in the layout instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
