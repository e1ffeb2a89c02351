/*
 * Binds the login landing layout under a ConstraintLayout root. The bound views are the background
 * image and video surface, the logo images, an error area with four positioned attention views and
 * an inactivity message, a login message block, an operational message list, the button area, a
 * pre-login progress frame and an included debug container. bind resolves each child in a fixed
 * order, stops at the first required one that is missing and reports it by resource name. The
 * included container is passed to LoginLandingDebugContainerBinding.bind, so that class checks its
 * children. Only guideLineButtonArea may be absent, and its field is then null.
 */
package se.belleto.calritix.feature.login.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.message.OakAttentionLarge;
import se.sparbankerna.calritix.R;

/** Binding for fragment_login_landing.xml. */
@SuppressWarnings("unused")
public final class FragmentLoginLandingBinding implements ViewBinding {
  /**
   * The same object as loginLandingRoot: bind passes the single cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposes the root under its layout id; it is the object getRoot returns, so a change made
   * through either reference affects the same view.
   */
  @NonNull
  public final ConstraintLayout loginLandingRoot;

  @NonNull
  public final ImageView loginBackground;

  @NonNull
  public final SurfaceView loginVideoBackground;

  @NonNull
  public final ImageView livingOak;

  @NonNull
  public final ImageView loginSavingBankLogo;

  @NonNull
  public final ImageView loginSavingBankLogoCoin;

  /**
   * Nullable because bind looks it up without any missing-id check; callers must test it for null
   * before use.
   */
  @Nullable
  public final Guideline guideLineButtonArea;

  @NonNull
  public final FrameLayout errorMessageParent;

  @NonNull
  public final LinearLayout errorMessageContainer;

  @NonNull
  public final OakAttentionLarge inactivityLogoutMessage;

  @NonNull
  public final OakAttentionLarge attentionFirstPosition;

  @NonNull
  public final OakAttentionLarge attentionSecondPosition;

  @NonNull
  public final OakAttentionLarge attentionThirdPosition;

  @NonNull
  public final OakAttentionLarge attentionFourthPosition;

  @NonNull
  public final LinearLayout loginMessageContainer;

  @NonNull
  public final TextView loginMessageHeading;

  @NonNull
  public final TextView loginMessageBody;

  @NonNull
  public final RecyclerView operationalMessageRecyclerView;

  @NonNull
  public final LinearLayout buttonArea;

  @NonNull
  public final OakButton loginButton;

  @NonNull
  public final OakButton moreOptionsButton;

  @NonNull
  public final FrameLayout preLoginProgressBarFrame;

  /**
   * Holds a nested binding rather than a View, so the included layout's children are reached as
   * loginLandingDebugContainer.debugInfoContainer and so on, and its getRoot gives the included
   * root.
   */
  @NonNull
  public final LoginLandingDebugContainerBinding loginLandingDebugContainer;

  /**
   * Private and called only after bind has found every required child, so every field except
   * guideLineButtonArea is non-null.
   */
  private FragmentLoginLandingBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout loginLandingRoot, @NonNull ImageView loginBackground, @NonNull SurfaceView loginVideoBackground, @NonNull ImageView livingOak, @NonNull ImageView loginSavingBankLogo, @NonNull ImageView loginSavingBankLogoCoin, @Nullable Guideline guideLineButtonArea, @NonNull FrameLayout errorMessageParent, @NonNull LinearLayout errorMessageContainer, @NonNull OakAttentionLarge inactivityLogoutMessage, @NonNull OakAttentionLarge attentionFirstPosition, @NonNull OakAttentionLarge attentionSecondPosition, @NonNull OakAttentionLarge attentionThirdPosition, @NonNull OakAttentionLarge attentionFourthPosition, @NonNull LinearLayout loginMessageContainer, @NonNull TextView loginMessageHeading, @NonNull TextView loginMessageBody, @NonNull RecyclerView operationalMessageRecyclerView, @NonNull LinearLayout buttonArea, @NonNull OakButton loginButton, @NonNull OakButton moreOptionsButton, @NonNull FrameLayout preLoginProgressBarFrame, @NonNull LoginLandingDebugContainerBinding loginLandingDebugContainer) {
    this.rootView = rootView;
    this.loginLandingRoot = loginLandingRoot;
    this.loginBackground = loginBackground;
    this.loginVideoBackground = loginVideoBackground;
    this.livingOak = livingOak;
    this.loginSavingBankLogo = loginSavingBankLogo;
    this.loginSavingBankLogoCoin = loginSavingBankLogoCoin;
    this.guideLineButtonArea = guideLineButtonArea;
    this.errorMessageParent = errorMessageParent;
    this.errorMessageContainer = errorMessageContainer;
    this.inactivityLogoutMessage = inactivityLogoutMessage;
    this.attentionFirstPosition = attentionFirstPosition;
    this.attentionSecondPosition = attentionSecondPosition;
    this.attentionThirdPosition = attentionThirdPosition;
    this.attentionFourthPosition = attentionFourthPosition;
    this.loginMessageContainer = loginMessageContainer;
    this.loginMessageHeading = loginMessageHeading;
    this.loginMessageBody = loginMessageBody;
    this.operationalMessageRecyclerView = operationalMessageRecyclerView;
    this.buttonArea = buttonArea;
    this.loginButton = loginButton;
    this.moreOptionsButton = moreOptionsButton;
    this.preLoginProgressBarFrame = preLoginProgressBarFrame;
    this.loginLandingDebugContainer = loginLandingDebugContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the inflater returns the layout root itself
    // rather than the parent, and bind needs that root as its starting point.
    View root = inflater.inflate(R.layout.fragment_login_landing, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginLandingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups follow field order, so when several views are absent the earliest one is reported:
    // if loginBackground and livingOak are both missing, the message names loginBackground.
    missingId: {
      // The root is the loginLandingRoot itself.
      ConstraintLayout loginLandingRoot = (ConstraintLayout) rootView;

      // findChildViewById searches the root's descendants, not the root itself, which is why the
      // root was taken by cast above. That cast runs before any lookup, so a root that is not a
      // ConstraintLayout fails with ClassCastException before any missing child can be reported.
      id = R.id.loginBackground;
      ImageView loginBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginBackground == null) {
        break missingId;
      }

      id = R.id.loginVideoBackground;
      SurfaceView loginVideoBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginVideoBackground == null) {
        break missingId;
      }

      id = R.id.livingOak;
      ImageView livingOak = ViewBindings.findChildViewById(rootView, id);
      if (livingOak == null) {
        break missingId;
      }

      id = R.id.loginSavingBankLogo;
      ImageView loginSavingBankLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginSavingBankLogo == null) {
        break missingId;
      }

      id = R.id.loginSavingBankLogoCoin;
      ImageView loginSavingBankLogoCoin = ViewBindings.findChildViewById(rootView, id);
      if (loginSavingBankLogoCoin == null) {
        break missingId;
      }

      // Looked up without updating the id variable or breaking out, so a layout without this
      // guideline still binds and the field becomes null. A later failure still assigns its own id
      // before the break, so the message stays correct.
      Guideline guideLineButtonArea = ViewBindings.findChildViewById(rootView, R.id.guideLineButtonArea);

      id = R.id.errorMessageParent;
      FrameLayout errorMessageParent = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageParent == null) {
        break missingId;
      }

      id = R.id.errorMessageContainer;
      LinearLayout errorMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageContainer == null) {
        break missingId;
      }

      id = R.id.inactivityLogoutMessage;
      OakAttentionLarge inactivityLogoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (inactivityLogoutMessage == null) {
        break missingId;
      }

      id = R.id.attentionFirstPosition;
      OakAttentionLarge attentionFirstPosition = ViewBindings.findChildViewById(rootView, id);
      if (attentionFirstPosition == null) {
        break missingId;
      }

      id = R.id.attentionSecondPosition;
      OakAttentionLarge attentionSecondPosition = ViewBindings.findChildViewById(rootView, id);
      if (attentionSecondPosition == null) {
        break missingId;
      }

      id = R.id.attentionThirdPosition;
      OakAttentionLarge attentionThirdPosition = ViewBindings.findChildViewById(rootView, id);
      if (attentionThirdPosition == null) {
        break missingId;
      }

      id = R.id.attentionFourthPosition;
      OakAttentionLarge attentionFourthPosition = ViewBindings.findChildViewById(rootView, id);
      if (attentionFourthPosition == null) {
        break missingId;
      }

      id = R.id.loginMessageContainer;
      LinearLayout loginMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginMessageContainer == null) {
        break missingId;
      }

      id = R.id.loginMessageHeading;
      TextView loginMessageHeading = ViewBindings.findChildViewById(rootView, id);
      if (loginMessageHeading == null) {
        break missingId;
      }

      id = R.id.loginMessageBody;
      TextView loginMessageBody = ViewBindings.findChildViewById(rootView, id);
      if (loginMessageBody == null) {
        break missingId;
      }

      id = R.id.operationalMessageRecyclerView;
      RecyclerView operationalMessageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (operationalMessageRecyclerView == null) {
        break missingId;
      }

      id = R.id.buttonArea;
      LinearLayout buttonArea = ViewBindings.findChildViewById(rootView, id);
      if (buttonArea == null) {
        break missingId;
      }

      id = R.id.loginButton;
      OakButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.moreOptionsButton;
      OakButton moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.preLoginProgressBarFrame;
      FrameLayout preLoginProgressBarFrame = ViewBindings.findChildViewById(rootView, id);
      if (preLoginProgressBarFrame == null) {
        break missingId;
      }

      // Found as a plain View; only the nested bind below checks its type, by casting it to
      // LinearLayout.
      id = R.id.loginLandingDebugContainer;
      View loginLandingDebugContainerView = ViewBindings.findChildViewById(rootView, id);
      if (loginLandingDebugContainerView == null) {
        break missingId;
      }
      // If a child inside the included layout is missing, the nested bind throws its own
      // NullPointerException naming that child, and the exception leaves this method without
      // reaching the handler below.
      LoginLandingDebugContainerBinding loginLandingDebugContainer = LoginLandingDebugContainerBinding.bind(loginLandingDebugContainerView);

      // The first two arguments are the same root object, cast twice.
      return new FragmentLoginLandingBinding((ConstraintLayout) rootView, loginLandingRoot, loginBackground, loginVideoBackground, livingOak, loginSavingBankLogo, loginSavingBankLogoCoin, guideLineButtonArea, errorMessageParent, errorMessageContainer, inactivityLogoutMessage, attentionFirstPosition, attentionSecondPosition, attentionThirdPosition, attentionFourthPosition, loginMessageContainer, loginMessageHeading, loginMessageBody, operationalMessageRecyclerView, buttonArea, loginButton, moreOptionsButton, preLoginProgressBarFrame, loginLandingDebugContainer);
    }
    // Reached only through a break, when the id variable holds the required view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
