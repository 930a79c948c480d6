/*
 * Binds the dialog_apply_cancel layout. inflate creates the tree and passes its root to bind,
 * which finds the apply and cancel buttons, their labels, the title, the subtitle and the content
 * frame by id. It wraps them with the FrameLayout root in an immutable holder. bind checks the
 * seven views in a fixed order and stops at the first absent one, throwing a NullPointerException
 * with that id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.p.inemu.ui.ClickableView;

public final class DialogApplyCancelBinding implements ViewBinding {
    /**
     * Top of the inflated tree, exposed through getRoot; bind requires it to be a FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ClickableView buttonApply;

    @NonNull
    public final ClickableView buttonCancel;

    /**
     * A FrameLayout child found by id, distinct from the root field even though both are
     * FrameLayouts.
     */
    @NonNull
    public final FrameLayout dialogContent;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView textApply;

    @NonNull
    public final TextView textCancel;

    @NonNull
    public final TextView title;

    private DialogApplyCancelBinding(@NonNull FrameLayout rootView,
            @NonNull ClickableView buttonApply, @NonNull ClickableView buttonCancel,
            @NonNull FrameLayout dialogContent, @NonNull TextView subtitle,
            @NonNull TextView textApply, @NonNull TextView textCancel, @NonNull TextView title) {
        this.rootView = rootView;
        this.buttonApply = buttonApply;
        this.buttonCancel = buttonCancel;
        this.dialogContent = dialogContent;
        this.subtitle = subtitle;
        this.textApply = textApply;
        this.textCancel = textCancel;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogApplyCancelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogApplyCancelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets matching layout params; attaching is done
        // separately so this method can return the binding either way, and a null parent with
        // attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.dialog_apply_cancel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogApplyCancelBinding bind(@NonNull View rootView) {
        // Each step assigns id before its lookup, so after break the variable names the missing
        // view; for instance if textApply is absent, buttonApply through subtitle were found and
        // id equals R.id.textApply.
        int id;
        missingId: {
            id = R.id.buttonApply;
            ClickableView buttonApply = ViewBindings.findChildViewById(rootView, id);
            if (buttonApply == null) {
                break missingId;
            }

            id = R.id.buttonCancel;
            ClickableView buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.dialogContent;
            FrameLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
            if (dialogContent == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.textApply;
            TextView textApply = ViewBindings.findChildViewById(rootView, id);
            if (textApply == null) {
                break missingId;
            }

            id = R.id.textCancel;
            TextView textCancel = ViewBindings.findChildViewById(rootView, id);
            if (textCancel == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // All lookups passed; the root cast throws ClassCastException if the layout's top
            // element is not a FrameLayout.
            return new DialogApplyCancelBinding((FrameLayout) rootView, buttonApply, buttonCancel,
                    dialogContent, subtitle, textApply, textCancel, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
