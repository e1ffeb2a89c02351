/*
 * Binds the security-token login layout, and bind checks 18 child ids in alphabetical order of
 * their names. Fourteen of those views become fields alongside the ConstraintLayout root. The
 * other four (controlCodeTitle, loginSubtitle, scrollContainer and tokenVariantBarrier) are
 * checked only for presence, so removing any of them from the layout makes bind throw even though
 * no code here uses them. Construction goes through bind, and it fails on the first missing id.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.selection.OakSwitch;
import se.belleto.calritix.ui.text.OakHeaderAction;

@SuppressWarnings("unused")
public final class FragmentSecurityTokenLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group sets the visibility of every view it references together, so toggling
   * this group shows or hides its members as one unit.
   */
  @NonNull
  public final Group controlCodeGroup;

  @NonNull
  public final MaterialTextView controlCodeValue;

  @NonNull
  public final OakButton debugUserButton;

  @NonNull
  public final FrameLayout loadingIndicator;

  /**
   * Bound from the id m8ImageView; the field name and the id differ, so look up this view by
   * m8ImageView in the layout.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final OakButton nextButton;

  @NonNull
  public final OakSwitch saveUserIdSwitch;

  @NonNull
  public final OakBulletList securityTokenBulletList;

  /**
   * Also a Group, so its visibility applies to all views it references at once.
   */
  @NonNull
  public final Group step2ViewGroup;

  @NonNull
  public final TextInputEditText tokenResponseInput;

  @NonNull
  public final TextInputLayout tokenResponseInputLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextInputEditText userIdInput;

  @NonNull
  public final TextInputLayout userIdLayout;

  /**
   * Takes the root and 14 children in a fixed order; bind is the path that confirms each one was
   * found before calling this.
   */
  public FragmentSecurityTokenLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group controlCodeGroup, @NonNull MaterialTextView controlCodeValue,
      @NonNull OakButton debugUserButton, @NonNull FrameLayout loadingIndicator,
      @NonNull ImageView imageView, @NonNull OakButton nextButton,
      @NonNull OakSwitch saveUserIdSwitch, @NonNull OakBulletList securityTokenBulletList,
      @NonNull Group step2ViewGroup, @NonNull TextInputEditText tokenResponseInput,
      @NonNull TextInputLayout tokenResponseInputLayout, @NonNull Toolbar toolbar,
      @NonNull TextInputEditText userIdInput, @NonNull TextInputLayout userIdLayout) {
    this.rootView = rootView;
    this.controlCodeGroup = controlCodeGroup;
    this.controlCodeValue = controlCodeValue;
    this.debugUserButton = debugUserButton;
    this.loadingIndicator = loadingIndicator;
    this.imageView = imageView;
    this.nextButton = nextButton;
    this.saveUserIdSwitch = saveUserIdSwitch;
    this.securityTokenBulletList = securityTokenBulletList;
    this.step2ViewGroup = step2ViewGroup;
    this.tokenResponseInput = tokenResponseInput;
    this.tokenResponseInputLayout = tokenResponseInputLayout;
    this.toolbar = toolbar;
    this.userIdInput = userIdInput;
    this.userIdLayout = userIdLayout;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Expects a view that has already been inflated and searches only within it.
   */
  @NonNull
  public static FragmentSecurityTokenLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step writes its id before searching, so after a break id still names the failed view.
    // For example, if every view up to saveUserIdSwitch exists but scrollContainer does not, id is
    // R.id.scrollContainer at the break, the eight later ids go unchecked, and the message names
    // scrollContainer.
    missingId: {
      id = R.id.controlCodeGroup;
      Group controlCodeGroup = ViewBindings.findChildViewById(rootView, id);
      if (controlCodeGroup == null) {
        break missingId;
      }

      // Checked only for presence; the title view is not kept as a field.
      id = R.id.controlCodeTitle;
      MaterialTextView controlCodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (controlCodeTitle == null) {
        break missingId;
      }

      id = R.id.controlCodeValue;
      MaterialTextView controlCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (controlCodeValue == null) {
        break missingId;
      }

      id = R.id.debugUserButton;
      OakButton debugUserButton = ViewBindings.findChildViewById(rootView, id);
      if (debugUserButton == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      FrameLayout loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Presence check only; loginSubtitle must be an OakHeaderAction for the lookup to
      // type-check, but it is not kept afterwards.
      id = R.id.loginSubtitle;
      OakHeaderAction loginSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitle == null) {
        break missingId;
      }

      id = R.id.m8ImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.nextButton;
      OakButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.saveUserIdSwitch;
      OakSwitch saveUserIdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saveUserIdSwitch == null) {
        break missingId;
      }

      // Presence check only; the scroll container is not kept as a field on the binding.
      id = R.id.scrollContainer;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.securityTokenBulletList;
      OakBulletList securityTokenBulletList = ViewBindings.findChildViewById(rootView, id);
      if (securityTokenBulletList == null) {
        break missingId;
      }

      id = R.id.step2ViewGroup;
      Group step2ViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (step2ViewGroup == null) {
        break missingId;
      }

      id = R.id.tokenResponseInput;
      TextInputEditText tokenResponseInput = ViewBindings.findChildViewById(rootView, id);
      if (tokenResponseInput == null) {
        break missingId;
      }

      id = R.id.tokenResponseInputLayout;
      TextInputLayout tokenResponseInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (tokenResponseInputLayout == null) {
        break missingId;
      }

      // Presence check only; the barrier is required in the layout but is not exposed.
      id = R.id.tokenVariantBarrier;
      Barrier tokenVariantBarrier = ViewBindings.findChildViewById(rootView, id);
      if (tokenVariantBarrier == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.userIdInput;
      TextInputEditText userIdInput = ViewBindings.findChildViewById(rootView, id);
      if (userIdInput == null) {
        break missingId;
      }

      id = R.id.userIdLayout;
      TextInputLayout userIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (userIdLayout == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which is alphabetical by id name,
      // so imageView sits where m8ImageView falls. Swapping two arguments of the same type, such
      // as the two OakButtons, the two Groups or the two TextInputEditTexts, would still compile
      // but would bind the wrong views.
      return new FragmentSecurityTokenLoginBinding((ConstraintLayout) rootView, controlCodeGroup,
          controlCodeValue, debugUserButton, loadingIndicator, imageView, nextButton,
          saveUserIdSwitch, securityTokenBulletList, step2ViewGroup, tokenResponseInput,
          tokenResponseInputLayout, toolbar, userIdInput, userIdLayout);
    }
    // getResourceName turns the id left by the break into its full resource name, so the exception
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
