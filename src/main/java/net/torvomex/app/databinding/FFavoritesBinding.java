/*
 * Binds f_favorites: the RecyclerView list and the included error layout, which is wrapped in
 * LErrorDataViewBinding so its own views are reachable through layoutError. Both children are
 * required; bind checks the list first and returns a full binding or throws naming the first one
 * missing.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import net.torvomex.app.R;

/**
 * Holds the views of f_favorites, shared by the favourites and playlists screens: the list and the
 * included empty/error view.
 */
public final class FFavoritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentView;

  @NonNull
  public final LErrorDataViewBinding layoutError;

  private FFavoritesBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentView,
      @NonNull LErrorDataViewBinding layoutError) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.layoutError = layoutError;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true, parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.f_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FFavoritesBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.contentView;
      RecyclerView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.layoutError;
      // The include's root carries the include tag's id, so this finds the error layout's root,
      // typed as a plain View.
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      LErrorDataViewBinding binding_layoutError = LErrorDataViewBinding.bind(layoutError);

      // The root must be a FrameLayout for this cast to succeed.
      return new FFavoritesBinding((FrameLayout) rootView, contentView, binding_layoutError);
    }
    // If both children are missing, only contentView is named, since the search stops at the first
    // gap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
