/*
 * Gives typed access to the f_post layout: a CoordinatorLayout root containing an app bar with a
 * collapsing toolbar, a cover image, a play button, a PlayerView and a ViewStub. It also contains
 * two included layouts, each wrapped in its own binding. bind resolves these by ID in a fixed
 * order, binds each included layout through its class's bind as soon as its view is found, and
 * throws NullPointerException naming the first missing ID. getRoot() and the public rootView field
 * return the same CoordinatorLayout.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.torvomex.app.R;

public final class FPostBinding implements ViewBinding {
  /**
   * This field backs getRoot(). The trailing underscore keeps it apart from the public rootView
   * field, which bind sets to the very same object.
   */
  @NonNull
  private final CoordinatorLayout rootView_;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Once a ViewStub inflates, it replaces itself in the hierarchy, so after inflation this field
   * no longer refers to a view that is on screen.
   */
  @NonNull
  public final ViewStub castMinicontroller;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final LErrorDataViewBinding layoutError;

  @NonNull
  public final FPostScrollingBinding layoutPostScrolling;

  @NonNull
  public final ImageButton playBtn;

  /**
   * This is the same object as getRoot(), assigned from the cast root in bind instead of through
   * an ID lookup.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final PlayerView videoView;

  private FPostBinding(@NonNull CoordinatorLayout rootView_, @NonNull AppBarLayout appBar,
      @NonNull ViewStub castMinicontroller,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull AppCompatImageView cover,
      @NonNull LErrorDataViewBinding layoutError,
      @NonNull FPostScrollingBinding layoutPostScrolling, @NonNull ImageButton playBtn,
      @NonNull CoordinatorLayout rootView, @NonNull PlayerView videoView) {
    this.rootView_ = rootView_;
    this.appBar = appBar;
    this.castMinicontroller = castMinicontroller;
    this.collapsingToolbar = collapsingToolbar;
    this.cover = cover;
    this.layoutError = layoutError;
    this.layoutPostScrolling = layoutPostScrolling;
    this.playBtn = playBtn;
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used only for layout params. attachToParent true needs a non-null parent for the
    // addView call.
    View root = inflater.inflate(R.layout.f_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FPostBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    // id holds the ID of the lookup in progress. If appBar and castMinicontroller are found but
    // collapsingToolbar is not, the message names the collapsingToolbar ID, and nothing after it,
    // including the included layouts, is checked.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.cast_minicontroller;
      ViewStub castMinicontroller = ViewBindings.findChildViewById(rootView, id);
      if (castMinicontroller == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.cover;
      AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.layoutError;
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      LErrorDataViewBinding binding_layoutError = LErrorDataViewBinding.bind(layoutError);

      id = R.id.layoutPostScrolling;
      View layoutPostScrolling = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostScrolling == null) {
        break missingId;
      }
      // All of FPostScrollingBinding's lookups run inside this call, so a view missing from that
      // layout throws from FPostScrollingBinding.bind with that view's ID, before playBtn is
      // checked.
      FPostScrollingBinding binding_layoutPostScrolling = FPostScrollingBinding.bind(layoutPostScrolling);

      id = R.id.playBtn;
      ImageButton playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      // This cast and the one in the return statement both apply to rootView. A root that is not a
      // CoordinatorLayout throws ClassCastException here, after the earlier lookups have passed.
      CoordinatorLayout coordinatorRoot = (CoordinatorLayout) rootView;

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new FPostBinding((CoordinatorLayout) rootView, appBar, castMinicontroller,
          collapsingToolbar, cover, binding_layoutError, binding_layoutPostScrolling, playBtn,
          coordinatorRoot, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
