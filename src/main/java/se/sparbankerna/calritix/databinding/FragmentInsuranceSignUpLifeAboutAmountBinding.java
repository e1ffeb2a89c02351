/*
 * Binds the about-amount step of the life insurance sign-up: toolbar, bullet list, scroll view,
 * read-more link and list. bind checks the views in field order inside a labeled block. The first
 * one absent ends the block, and bind throws a NullPointerException naming it. The root must be a
 * LinearLayout for the cast in bind to succeed.
 */
package se.sparbankerna.calritix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import se.belleto.calritix.ui.bullet.OakProminentBulletList;
import se.belleto.calritix.ui.button.OakLink;

import se.sparbankerna.calritix.R;

/** Binds the views of fragment_insurance_sign_up_life_about_amount.xml that the screen uses; each is required. */
public final class FragmentInsuranceSignUpLifeAboutAmountBinding implements ViewBinding {

  /**
   * The view given to bind; getRoot returns it.
   */
  public final LinearLayout rootView;

  public final Toolbar toolbar;
  public final OakProminentBulletList bulletList;
  public final ScrollView scrollView;
  public final OakLink readMoreLink;
  public final RecyclerView recyclerView;

  public FragmentInsuranceSignUpLifeAboutAmountBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull OakProminentBulletList bulletList, @NonNull ScrollView scrollView, @NonNull OakLink readMoreLink, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.bulletList = bulletList;
    this.scrollView = scrollView;
    this.readMoreLink = readMoreLink;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsuranceSignUpLifeAboutAmountBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup below assigns id first. After a break, id therefore identifies the view that
    // was missing.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Views are checked in field order, and a missing toolbar is reported before a missing
      // bullet list.
      id = R.id.bulletList;
      OakProminentBulletList bulletList = ViewBindings.findChildViewById(rootView, id);
      if (bulletList == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.readMoreLink;
      OakLink readMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (readMoreLink == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Runs only when all five lookups found their views.
      return new FragmentInsuranceSignUpLifeAboutAmountBinding((LinearLayout) rootView, toolbar, bulletList, scrollView, readMoreLink, recyclerView);
    }
    // Resolves the failing id to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
