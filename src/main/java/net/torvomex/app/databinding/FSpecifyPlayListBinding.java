/*
 * Turns the f_specify_play_list layout into typed views for the playlist screen: the app bar, the
 * nested scrolling part, the cover image, the play button and the player view. inflate builds the
 * tree and hands it to bind. bind looks each child up in order and stops at the first missing one
 * with a NullPointerException naming its id. The nested scrolling part gets its own binding from
 * FSpecifyPlayListScrollingBinding.bind. The root doubles as contentView, so getRoot() and
 * contentView return the same object.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;

import net.torvomex.app.R;

/**
 * Holds the views of f_specify_play_list: the player with its cover and play button in the app bar,
 * and the scrolling item list. The root is also exposed as contentView.
 */
public final class FSpecifyPlayListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FSpecifyPlayListScrollingBinding contentScrolling;

  @NonNull
  public final CoordinatorLayout contentView;

  @NonNull
  public final AppCompatImageView cover;

  @NonNull
  public final ImageButton playBtn;

  @NonNull
  public final PlayerView videoView;

  /**
   * Takes the root twice, as rootView and as contentView; bind passes the same CoordinatorLayout
   * for both.
   */
  private FSpecifyPlayListBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FSpecifyPlayListScrollingBinding contentScrolling, @NonNull CoordinatorLayout
      contentView, @NonNull AppCompatImageView cover, @NonNull ImageButton playBtn, @NonNull
      PlayerView videoView) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.contentScrolling = contentScrolling;
    this.contentView = contentView;
    this.cover = cover;
    this.playBtn = playBtn;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FSpecifyPlayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FSpecifyPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the returned root is the CoordinatorLayout
    // itself. When attachToParent is true, a non-null parent is required.
    View root = inflater.inflate(R.layout.f_specify_play_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FSpecifyPlayListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.contentScrolling;
      View contentScrolling = ViewBindings.findChildViewById(rootView, id);
      if (contentScrolling == null) {
        break missingId;
      }
      // The nested binding is built as soon as the include is found. A recyclerView missing inside
      // it therefore throws from FSpecifyPlayListScrollingBinding.bind with that id, before cover,
      // playBtn and videoView are checked.
      FSpecifyPlayListScrollingBinding binding_contentScrolling = FSpecifyPlayListScrollingBinding.bind(contentScrolling);

      // contentView needs no lookup and no missing-id check, because it is the root cast to
      // CoordinatorLayout. A root of another type throws ClassCastException here.
      CoordinatorLayout contentView = (CoordinatorLayout) rootView;

      id = R.id.cover;
      AppCompatImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.playBtn;
      ImageButton playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new FSpecifyPlayListBinding((CoordinatorLayout) rootView, appBar,
          binding_contentScrolling, contentView, cover, playBtn, videoView);
    }
    // id is the first id that was not found. For example, it is R.id.cover when appBar and
    // contentScrolling were present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
