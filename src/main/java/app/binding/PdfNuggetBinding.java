/*
 * Declares the fields of a PDF nugget screen: a PDF render view with its progress bar, an
 * attachment row with its text, a divider line, an acknowledge button, the root layout, and a
 * nested binding for an included attributes layout. The constructor only stores what the concrete
 * subclass passes.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renrirel.knownuggetssdk.views.customViews.PdfRenderView;

public abstract class PdfNuggetBinding extends ViewDataBinding {

    @NonNull
    public final Button acknowledgeButton;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final View lineView;
    /**
     * This field holds a child binding, not a view, and that child keeps its own views and dirty
     * state.
     */
    @NonNull
    public final OptionGridBinding nuggetAttributes;
    @NonNull
    public final ProgressBar pdfProgressBar;
    @NonNull
    public final PdfRenderView pdfRenderView;
    @NonNull
    public final RelativeLayout pdfAttachmentLayout;
    @NonNull
    public final TextView pdfAttachmentText;

    /**
     * The eight values after the local field count are stored in declared order. rootLayout is
     * taken from this argument list, not derived from _root.
     */
    public PdfNuggetBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               Button acknowledgeButton, ConstraintLayout rootLayout, View line, OptionGridBinding nuggetAttributes,
                               ProgressBar pdfProgressBar, PdfRenderView pdfRenderView, RelativeLayout pdfAttachmentLayout, TextView pdfAttachmentText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acknowledgeButton = acknowledgeButton;
        this.rootLayout = rootLayout;
        this.lineView = line;
        this.nuggetAttributes = nuggetAttributes;
        this.pdfProgressBar = pdfProgressBar;
        this.pdfRenderView = pdfRenderView;
        this.pdfAttachmentLayout = pdfAttachmentLayout;
        this.pdfAttachmentText = pdfAttachmentText;
    }
}
