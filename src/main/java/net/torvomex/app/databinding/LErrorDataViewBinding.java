/*
 * Gives typed access to the views of the error layout, whose LinearLayout root holds a
 * description, an icon, a title and a retry button. Both inflate overloads create the layout and
 * pass its root to bind, which looks up every child by id and builds the holder through the
 * private constructor, so an instance exists only once all four children were found. A missing
 * child ends in a NullPointerException naming its resource, and a root of another type ends in a
 * ClassCastException.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.torvomex.app.R;

/**
 * Holds the views of l_error_data_view. The root is errorContent itself: an include gives the
 * root its own id (layoutError), so the root is taken as it is rather than looked up by id.
 */
public final class LErrorDataViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout errorContent;

  @NonNull
  public final TextView errorDescription;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final Button retry;

  private LErrorDataViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout errorContent, @NonNull TextView errorDescription,
      @NonNull ImageView errorIcon, @NonNull TextView errorTitle, @NonNull Button retry) {
    this.rootView = rootView;
    this.errorContent = errorContent;
    this.errorDescription = errorDescription;
    this.errorIcon = errorIcon;
    this.errorTitle = errorTitle;
    this.retry = retry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LErrorDataViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams until some container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LErrorDataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, because attaching here would make inflate
    // return the parent, and bind must get the layout's own root.
    View root = inflater.inflate(R.layout.l_error_data_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LErrorDataViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    // A break leaves id at the first id that was not found, and that is the one the message names.
    missingId: {
      LinearLayout errorContent = (LinearLayout) rootView;

      id = R.id.errorDescription;
      TextView errorDescription = ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      // The root goes in twice, so getRoot() and errorContent are the same view.
      return new LErrorDataViewBinding((LinearLayout) rootView, errorContent, errorDescription,
          errorIcon, errorTitle, retry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
