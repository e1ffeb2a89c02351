/*
 * Binds a screen made of a toolbar, an explanation area, a loading indicator and a RecyclerView
 * under a LinearLayout root. bind first requires the explanation area and its three children and
 * wraps them in an ExplanationBinding. It then requires the three other views directly under the
 * root. The first missing view stops the process with a NullPointerException naming it.
 */
package se.belleto.calritix.lib.signing.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.ui.text.OakBodyHeader;
import se.belleto.calritix.ui.text.OakCopyText;

public final class ToolbarWithExplanationAreaBinding implements ViewBinding {

    public final LinearLayout rootView;
   /**
    * Groups the explanation area's title, description and highlight views. It is built inside bind
    * and not by calling a bind method on ExplanationBinding.
    */
   public final ExplanationBinding explanation;
   public final FrameLayout loadingIndicator;
   public final RecyclerView recyclerView;
   public final Toolbar toolbar;

    public ToolbarWithExplanationAreaBinding(LinearLayout rootView, ExplanationBinding explanation, FrameLayout loadingIndicator, RecyclerView recyclerView, Toolbar toolbar) {
        this.rootView = rootView;
        this.explanation = explanation;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * The explanation children are looked up inside explanationArea and not inside the root. Their
     * failures report childId and resolve the name through that child's resources.
     */
    public static ToolbarWithExplanationAreaBinding bind(View view) {
        int id = R.id.explanationArea;
        View explanationArea = ViewBindings.findChildViewById(view, id);
        if (explanationArea != null) {
            int childId = R.id.explanation_description;
            OakCopyText explanationDescription = (OakCopyText) ViewBindings.findChildViewById(explanationArea, childId);
            if (explanationDescription != null) {
                childId = R.id.explanation_highlight;
                MaterialTextView explanationHighlight = (MaterialTextView) ViewBindings.findChildViewById(explanationArea, childId);
                if (explanationHighlight != null) {
                    // The area is cast only after its description and highlight are found, so an
                    // area that is not a ConstraintLayout fails with ClassCastException at that
                    // point.
                    ConstraintLayout explanationLayout = (ConstraintLayout) explanationArea;
                    childId = R.id.explanation_title;
                    OakBodyHeader explanationTitle = (OakBodyHeader) ViewBindings.findChildViewById(explanationArea, childId);
                    if (explanationTitle != null) {
                        // The same ConstraintLayout is passed as both the first and fourth
                        // arguments.
                        ExplanationBinding explanationBinding = new ExplanationBinding(explanationLayout, explanationDescription, explanationHighlight, explanationLayout, explanationTitle);
                        // The outer views are looked up only after the explanation binding is
                        // complete. Reassigning id here keeps the final throw naming
                        // explanationArea only when the area itself is missing.
                        id = R.id.loadingIndicator;
                        FrameLayout loadingIndicator = (FrameLayout) ViewBindings.findChildViewById(view, id);
                        if (loadingIndicator != null) {
                            id = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                            if (recyclerView != null) {
                                id = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                if (toolbar != null) {
                                    // A root that is not a LinearLayout throws ClassCastException
                                    // only after every required view has been found.
                                    return new ToolbarWithExplanationAreaBinding((LinearLayout) view, explanationBinding, loadingIndicator, recyclerView, toolbar);
                                }
                            }
                        }
                        // This is reached when one of the outer views after the explanation is
                        // missing, and id holds the id of that view.
                        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
                    }
                }
            }
            // This is reached when one of the explanation's children is missing, and childId holds the
            // id of the failing child.
            throw new NullPointerException("Missing required view with ID: ".concat(explanationArea.getResources().getResourceName(childId)));
        }
        // Only reached when explanationArea itself is absent, because id has not been reassigned
        // yet.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

}
