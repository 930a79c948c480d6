/*
 * Binds the activity_main layout to typed fields. Either inflate builds the view tree and hands
 * its root to bind, or a caller passes an existing root straight to bind. bind looks up seven
 * required child views by id and stores them, with the root cast to Inset, in an immutable
 * instance. A missing view stops binding with a NullPointerException naming that id's resource, so
 * callers get either a fully populated binding or none.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import app.ui.view.SafeWebView;

import com.p.inemu.ui.Inset;
import com.p.inemu.ui.RectProgressBar;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind casts the root to Inset, so the
     * layout's top element must be that type.
     */
    @NonNull
    private final Inset rootView;

    @NonNull
    public final Button buttonRefresh;

    @NonNull
    public final LinearLayout error;

    @NonNull
    public final TextView errorMessage;

    @NonNull
    public final RectProgressBar loadingBar;

    @NonNull
    public final LinearLayout noInternet;

    @NonNull
    public final TextView noInternetErrorMessage;

    @NonNull
    public final SafeWebView safeWebView;

    private ActivityMainBinding(@NonNull Inset rootView, @NonNull Button buttonRefresh,
            @NonNull LinearLayout error, @NonNull TextView errorMessage,
            @NonNull RectProgressBar loadingBar, @NonNull LinearLayout noInternet,
            @NonNull TextView noInternetErrorMessage, @NonNull SafeWebView safeWebView) {
        this.rootView = rootView;
        this.buttonRefresh = buttonRefresh;
        this.error = error;
        this.errorMessage = errorMessage;
        this.loadingBar = loadingBar;
        this.noInternet = noInternet;
        this.noInternetErrorMessage = noInternetErrorMessage;
        this.safeWebView = safeWebView;
    }

    @Override
    @NonNull
    public Inset getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, passing parent only for layout params, then
        // attaches by hand below; when attachToParent is true, parent must not be null or addView
        // throws.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so a break out of the block leaves it
        // naming the view that was not found.
        int id;
        missingId: {
            id = R.id.buttonRefresh;
            Button buttonRefresh = ViewBindings.findChildViewById(rootView, id);
            if (buttonRefresh == null) {
                break missingId;
            }

            id = R.id.error;
            LinearLayout error = ViewBindings.findChildViewById(rootView, id);
            if (error == null) {
                break missingId;
            }

            id = R.id.errorMessage;
            TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.loadingBar;
            RectProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.noInternet;
            LinearLayout noInternet = ViewBindings.findChildViewById(rootView, id);
            if (noInternet == null) {
                break missingId;
            }

            id = R.id.noInternetErrorMessage;
            TextView noInternetErrorMessage = ViewBindings.findChildViewById(rootView, id);
            if (noInternetErrorMessage == null) {
                break missingId;
            }

            id = R.id.safeWebView;
            SafeWebView safeWebView = ViewBindings.findChildViewById(rootView, id);
            if (safeWebView == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
            // the root is not an Inset.
            return new ActivityMainBinding((Inset) rootView, buttonRefresh, error, errorMessage,
                    loadingBar, noInternet, noInternetErrorMessage, safeWebView);
        }
        // Turns the missing id into a resource name of the form package:id/loadingBar, for example
        // when the progress bar is absent, to build the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
