/*
 * Binds a content block with a bullet list and an information area under a LinearLayoutCompat
 * root. bind requires three children: the bullet list, a description text and the information
 * area. It keeps only the first and last, so the description text is checked and then dropped. The
 * first child not found ends the search with a NullPointerException that names it.
 */
package se.belleto.calritix.settings.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.bullet.OakBulletList;
import se.belleto.calritix.ui.information.OakInformationArea;
import se.belleto.calritix.ui.text.OakCopyText;

public final class ExtendMainContentBinding implements ViewBinding {

  public final LinearLayoutCompat rootView;

  public final OakBulletList bulletList;

  public final OakInformationArea informationArea;

  public ExtendMainContentBinding(@NonNull LinearLayoutCompat rootView,
                                   @NonNull OakBulletList bulletList,
                                   @NonNull OakInformationArea informationArea) {
    this.rootView = rootView;
    this.bulletList = bulletList;
    this.informationArea = informationArea;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendMainContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.extend_main_content_bullet_list;
      OakBulletList bulletList = ViewBindings.findChildViewById(rootView, id);
      if (bulletList == null) {
        break missingId;
      }

      id = R.id.extend_main_content_description_text;
      OakCopyText descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root is cast before the information area is looked up, so a root of the wrong type
      // throws ClassCastException even when that view is also missing.
      LinearLayoutCompat rootView1 = (LinearLayoutCompat) rootView;
      id = R.id.extend_main_content_information_area;
      OakInformationArea informationArea = ViewBindings.findChildViewById(rootView, id);
      if (informationArea == null) {
        break missingId;
      }

      return new ExtendMainContentBinding(rootView1, bulletList, informationArea);
    }
    // Reached only after a break; id then holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
