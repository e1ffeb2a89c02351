/*
 * Binds the error screen layout. bind looks up each required child of a ScrollView root by id and
 * returns a holder of typed final references, so a fragment can reach its banner, link buttons,
 * information area, bullet list and texts without further lookups. Lookups run in a fixed order,
 * and the first missing view stops the search and is named in a NullPointerException. getRoot
 * hands back the ScrollView for the fragment to display.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.banner.OakBanner;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.button.OakLink;
import se.belleto.calritix.ui.information.OakInformationArea;

public final class BankidErrorFragmentBinding implements ViewBinding {

  /**
   * The whole screen's root, returned by getRoot.
   */
  public final ScrollView rootView;

  public final OakBanner generalErrorBanner;

  public final OakLink generalErrorDownloadApp;

  public final LinearLayout generalErrorForm;

  public final OakInformationArea generalErrorInfoArea;

  public final OakBulletList generalErrorInfoBulletList;

  public final MaterialTextView generalErrorInfoText;

  public final MaterialTextView generalErrorInfoTitle;

  public final OakLink generalErrorOfficeLink;

  public final OakLink generalErrorPackageLink;

  public final MaterialTextView generalErrorSecondInfoText;

  public final OakLink nfcErrorLinkButton;

  /**
   * Stores views that were already found, as given; bind calls this only after checking that every
   * view is present.
   */
  public BankidErrorFragmentBinding(@NonNull ScrollView rootView,
                                     @NonNull OakBanner generalErrorBanner,
                                     @NonNull OakLink generalErrorDownloadApp,
                                     @NonNull LinearLayout generalErrorForm,
                                     @NonNull OakInformationArea generalErrorInfoArea,
                                     @NonNull OakBulletList generalErrorInfoBulletList,
                                     @NonNull MaterialTextView generalErrorInfoText,
                                     @NonNull MaterialTextView generalErrorInfoTitle,
                                     @NonNull OakLink generalErrorOfficeLink,
                                     @NonNull OakLink generalErrorPackageLink,
                                     @NonNull MaterialTextView generalErrorSecondInfoText,
                                     @NonNull OakLink nfcErrorLinkButton) {
    this.rootView = rootView;
    this.generalErrorBanner = generalErrorBanner;
    this.generalErrorDownloadApp = generalErrorDownloadApp;
    this.generalErrorForm = generalErrorForm;
    this.generalErrorInfoArea = generalErrorInfoArea;
    this.generalErrorInfoBulletList = generalErrorInfoBulletList;
    this.generalErrorInfoText = generalErrorInfoText;
    this.generalErrorInfoTitle = generalErrorInfoTitle;
    this.generalErrorOfficeLink = generalErrorOfficeLink;
    this.generalErrorPackageLink = generalErrorPackageLink;
    this.generalErrorSecondInfoText = generalErrorSecondInfoText;
    this.nfcErrorLinkButton = nfcErrorLinkButton;
  }

  /**
   * Returns the same ScrollView that bind received, as ViewBinding requires.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static BankidErrorFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the view
    // that was not found.
    int id;
    // Each lookup breaks out of this block on null, which skips the constructor call and falls
    // through to the error below.
    missingId: {
      // Lookups run in this order, so when several views are missing the error names only the
      // first. For example, if both the banner and the NFC link are absent, only the banner's name
      // is reported.
      id = R.id.bankid_error_fragment_general_error_banner;
      OakBanner generalErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorBanner == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_download_app;
      OakLink generalErrorDownloadApp = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorDownloadApp == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_form;
      LinearLayout generalErrorForm = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorForm == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_info_area;
      OakInformationArea generalErrorInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorInfoArea == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_info_bullet_list;
      OakBulletList generalErrorInfoBulletList = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorInfoBulletList == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_info_text;
      MaterialTextView generalErrorInfoText = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorInfoText == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_info_title;
      MaterialTextView generalErrorInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorInfoTitle == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_office_link;
      OakLink generalErrorOfficeLink = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorOfficeLink == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_package_link;
      OakLink generalErrorPackageLink = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorPackageLink == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_general_error_second_info_text;
      MaterialTextView generalErrorSecondInfoText = ViewBindings.findChildViewById(rootView, id);
      if (generalErrorSecondInfoText == null) {
        break missingId;
      }

      id = R.id.bankid_error_fragment_nfc_error_link_button;
      OakLink nfcErrorLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (nfcErrorLinkButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The root is cast to ScrollView here, so a
      // root of any other type throws ClassCastException.
      return new BankidErrorFragmentBinding((ScrollView) rootView, generalErrorBanner,
              generalErrorDownloadApp, generalErrorForm, generalErrorInfoArea,
              generalErrorInfoBulletList, generalErrorInfoText, generalErrorInfoTitle,
              generalErrorOfficeLink, generalErrorPackageLink, generalErrorSecondInfoText,
              nfcErrorLinkButton);
    }
    // Turns the missing numeric id into its resource name, so the message names the view as the
    // layout declares it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
