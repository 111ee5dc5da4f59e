/*
 * Gives typed access to the playlists layout, the create button and the RecyclerView under a
 * LinearLayout root. Both inflate overloads inflate the layout unattached, add it to the parent
 * only when asked, and pass the root to bind. bind needs both children; a missing one raises a
 * NullPointerException with its resource name instead of yielding a partly filled holder.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


import net.torvomex.app.R;

/**
 * Holds the views of playlists, the pick-a-playlist dialog: the list and the create button.
 */
public final class PlaylistsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createPlayListBtn;

  @NonNull
  public final RecyclerView playList;

  private PlaylistsBinding(@NonNull LinearLayout rootView, @NonNull Button createPlayListBtn,
      @NonNull RecyclerView playList) {
    this.rootView = rootView;
    this.createPlayListBtn = createPlayListBtn;
    this.playList = playList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to inflate, so the root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.playlists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      // The button is looked up first, so it is the one named when both are missing.
      id = R.id.createPlayListBtn;
      Button createPlayListBtn = ViewBindings.findChildViewById(rootView, id);
      if (createPlayListBtn == null) {
        break missingId;
      }

      id = R.id.playList;
      RecyclerView playList = ViewBindings.findChildViewById(rootView, id);
      if (playList == null) {
        break missingId;
      }

      return new PlaylistsBinding((LinearLayout) rootView, createPlayListBtn, playList);
    }
    // Reached only by a break, when id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
