/*
 * Holds typed references to the quick transfer screen under a LinearLayout root. These are the
 * amount and note fields with their layouts, an error message and a banner, the account header, an
 * information area, a loading overlay, a scroll view, a toolbar and the transfer button. There is
 * no inflate or bind here, so whoever builds it supplies every view through the public
 * constructor.
 */
package se.belleto.calritix.feature.paymenttransfer.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.button.OakButton;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.text.OakErrorMessage;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_quick_transfer. The quick transfer looks each one up itself and builds this
 * binding with them.
 */
public final class FragmentQuickTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText amountEditText;

  @NonNull
  public final TextInputLayout amountTextFieldLayout;

  @NonNull
  public final OakErrorMessage errorView;

  @NonNull
  public final OakBanner generalErrorBanner;

  /**
   * A nested binding rather than a view: its own root and six text views come from
   * HeaderQuickTransferBinding, which can be built through that class's bind.
   */
  @NonNull
  public final HeaderQuickTransferBinding header;

  @NonNull
  public final OakInformationArea informationMessage;

  @NonNull
  public final FrameLayout loadingIndicator;

  @NonNull
  public final TextInputEditText noteEditText;

  @NonNull
  public final TextInputLayout noteToSenderTextFieldLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final OakButton transferButton;

  public FragmentQuickTransferBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText amountEditText, @NonNull TextInputLayout amountTextFieldLayout,
      @NonNull OakErrorMessage errorView, @NonNull OakBanner generalErrorBanner,
      @NonNull HeaderQuickTransferBinding header, @NonNull OakInformationArea informationMessage,
      @NonNull FrameLayout loadingIndicator, @NonNull TextInputEditText noteEditText,
      @NonNull TextInputLayout noteToSenderTextFieldLayout, @NonNull ScrollView scrollView,
      @NonNull Toolbar toolbar, @NonNull OakButton transferButton) {
    this.rootView = rootView;
    this.amountEditText = amountEditText;
    this.amountTextFieldLayout = amountTextFieldLayout;
    this.errorView = errorView;
    this.generalErrorBanner = generalErrorBanner;
    this.header = header;
    this.informationMessage = informationMessage;
    this.loadingIndicator = loadingIndicator;
    this.noteEditText = noteEditText;
    this.noteToSenderTextFieldLayout = noteToSenderTextFieldLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.transferButton = transferButton;
  }

  /**
   * Returns the LinearLayout passed as the first constructor argument.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
