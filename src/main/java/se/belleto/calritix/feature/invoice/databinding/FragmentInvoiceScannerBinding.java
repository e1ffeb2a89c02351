/*
 * Holds direct references to the invoice scanner screen's views, each looked up once by id from
 * its layout. inflate creates the layout and passes its root to bind. bind finds each required
 * child and throws at once if any is absent, so none of the fields is null once an instance
 * exists.
 */
package se.belleto.calritix.feature.invoice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.invoice.scanner.view.ScannerOverlayView;

public final class FragmentInvoiceScannerBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final PreviewView cameraPreviewView;
    public final ImageButton flashButton;
    public final ProgressBar loadingIndicator;
    public final RecyclerView recyclerView;
    public final ScannerOverlayView scannerOverlay;
    public final Toolbar toolbar;

    /**
     * Only bind creates instances, and only after every view has been found.
     */
    private FragmentInvoiceScannerBinding(ConstraintLayout rootView, PreviewView cameraPreviewView, ImageButton flashButton, ProgressBar loadingIndicator, RecyclerView recyclerView, ScannerOverlayView scannerOverlay, Toolbar toolbar) {
        this.rootView = rootView;
        this.cameraPreviewView = cameraPreviewView;
        this.flashButton = flashButton;
        this.loadingIndicator = loadingIndicator;
        this.recyclerView = recyclerView;
        this.scannerOverlay = scannerOverlay;
        this.toolbar = toolbar;
    }

    /**
     * The root is the view that was passed to bind.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static FragmentInvoiceScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root rather than parent. The root
        // is added to parent by hand when asked, so parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_invoice_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentInvoiceScannerBinding bind(View view) {
        // i always holds the id being looked up, so the exception names the first view that was
        // missing.
        int i = R.id.camera_preview_view;
        PreviewView previewView = ViewBindings.findChildViewById(view, i);
        if (previewView != null) {
            i = R.id.flash_button;
            ImageButton imageButton = ViewBindings.findChildViewById(view, i);
            if (imageButton != null) {
                i = R.id.loading_indicator;
                ProgressBar progressBar = ViewBindings.findChildViewById(view, i);
                if (progressBar != null) {
                    i = R.id.recycler_view;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(view, i);
                    if (recyclerView != null) {
                        i = R.id.scanner_overlay;
                        ScannerOverlayView overlay = ViewBindings.findChildViewById(view, i);
                        if (overlay != null) {
                            i = R.id.toolbar;
                            Toolbar toolbar = ViewBindings.findChildViewById(view, i);
                            if (toolbar != null) {
                                // The view passed in must be the layout's ConstraintLayout root,
                                // or this cast fails.
                                return new FragmentInvoiceScannerBinding((ConstraintLayout) view, previewView, imageButton, progressBar, recyclerView, overlay, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message ends with that view's resource
        // name, such as id/flash_button.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
