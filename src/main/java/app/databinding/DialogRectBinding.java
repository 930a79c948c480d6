/*
 * Binds the dialog_rect layout, whose root is a ConstraintLayout holding one required FrameLayout
 * found by id. inflate builds the tree, and bind wraps both views in an immutable holder or throws
 * a NullPointerException naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class DialogRectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout background;

    @NonNull
    public final FrameLayout dialogContentContainer;

    private DialogRectBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout background, @NonNull FrameLayout dialogContentContainer) {
        this.rootView = rootView;
        this.background = background;
        this.dialogContentContainer = dialogContentContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches by hand afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_rect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRectBinding bind(@NonNull View rootView) {
        // No lookup here: background is the root itself, so the background field and getRoot
        // return the same object, and a root of any other type throws ClassCastException.
        ConstraintLayout background = (ConstraintLayout) rootView;

        int id = R.id.dialogContentContainer;
        FrameLayout dialogContentContainer = ViewBindings.findChildViewById(rootView, id);
        // Only this single child is required, so there is no labeled block; the id is resolved to
        // its resource name for the message.
        if (dialogContentContainer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new DialogRectBinding((ConstraintLayout) rootView, background,
                dialogContentContainer);
    }
}
