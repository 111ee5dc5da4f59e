/*
 * Turns the f_specify_play_list_scrolling layout into typed views: the NestedScrollView root and
 * the RecyclerView inside it. bind succeeds as long as the recyclerView lookup succeeds. The root
 * is cast rather than looked up, so the same object is returned by getRoot() and held as
 * contentLayout.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import net.torvomex.app.R;

/**
 * Holds the views of f_specify_play_list_scrolling, which FSpecifyPlayListBinding binds through its
 * contentScrolling include. The root is a NestedScrollView and is also exposed as contentLayout.
 */
public final class FSpecifyPlayListScrollingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FSpecifyPlayListScrollingBinding(@NonNull NestedScrollView rootView, @NonNull
      NestedScrollView contentLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FSpecifyPlayListScrollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FSpecifyPlayListScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so the returned root is the NestedScrollView itself.
    // When attachToParent is true, a non-null parent is required.
    View root = inflater.inflate(R.layout.f_specify_play_list_scrolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FSpecifyPlayListScrollingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      // A root that is not a NestedScrollView fails here with a ClassCastException rather than
      // with the missing-view error.
      NestedScrollView contentLayout = (NestedScrollView) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FSpecifyPlayListScrollingBinding((NestedScrollView) rootView, contentLayout,
          recyclerView);
    }
    // Only R.id.recyclerView can reach this point, since it is the sole id looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
