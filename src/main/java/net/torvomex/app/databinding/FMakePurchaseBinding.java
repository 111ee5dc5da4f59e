/*
 * Gives typed access to the f_make_purchase layout, whose FrameLayout root holds a restart section
 * (a container, a description text and a button) and an included error layout. The included layout
 * is exposed through its own LErrorDataViewBinding. inflate builds the tree and calls bind, which
 * resolves each part by ID and throws NullPointerException naming the first ID it cannot find.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.torvomex.app.R;

public final class FMakePurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * frame is the root view itself, so this field and getRoot() return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout frame;

  /**
   * This wraps the included error view, whose own children are resolved by
   * LErrorDataViewBinding.bind and not by this class.
   */
  @NonNull
  public final LErrorDataViewBinding layoutError;

  @NonNull
  public final AppCompatButton restart;

  @NonNull
  public final LinearLayout restartContent;

  @NonNull
  public final TextView restartDescription;

  private FMakePurchaseBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull LErrorDataViewBinding layoutError, @NonNull AppCompatButton restart,
      @NonNull LinearLayout restartContent, @NonNull TextView restartDescription) {
    this.rootView = rootView;
    this.frame = frame;
    this.layoutError = layoutError;
    this.restart = restart;
    this.restartContent = restartContent;
    this.restartDescription = restartDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMakePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMakePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.f_make_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMakePurchaseBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      // The cast runs before any ID lookup, so a root that is not a FrameLayout fails with
      // ClassCastException before any missing-view check.
      FrameLayout frame = (FrameLayout) rootView;

      id = R.id.layoutError;
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // The included view is bound right after it is found, so whatever LErrorDataViewBinding.bind
      // checks runs before restart is looked up.
      LErrorDataViewBinding binding_layoutError = LErrorDataViewBinding.bind(layoutError);

      id = R.id.restart;
      AppCompatButton restart = ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      id = R.id.restartContent;
      LinearLayout restartContent = ViewBindings.findChildViewById(rootView, id);
      if (restartContent == null) {
        break missingId;
      }

      id = R.id.restartDescription;
      TextView restartDescription = ViewBindings.findChildViewById(rootView, id);
      if (restartDescription == null) {
        break missingId;
      }

      // The cast root is passed twice, once as the private rootView and once as frame.
      return new FMakePurchaseBinding((FrameLayout) rootView, frame, binding_layoutError, restart,
          restartContent, restartDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
