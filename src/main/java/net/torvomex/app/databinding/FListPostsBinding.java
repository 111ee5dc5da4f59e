/*
 * Turns the f_list_posts layout into typed view references for the posts screen. inflate builds
 * the view tree and hands it to bind. bind looks up the post list, the error include, the slider,
 * its indicator and the swipe refresh layout in that order. It builds the binding only when all
 * five are found, and otherwise throws a NullPointerException naming the first id it could not
 * find. The fields are final and set once, so a binding keeps pointing at the views of the tree it
 * was built from.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.torvomex.app.R;

/**
 * Holds the views of f_list_posts: the slider with its indicator, the post list inside the swipe
 * refresh, and the included error view.
 */
public final class FListPostsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentView;

  @NonNull
  public final LErrorDataViewBinding layoutError;

  @NonNull
  public final RecyclerView postSlider;

  @NonNull
  public final LinearLayout sliderIndicator;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so instances come only from bind, after every required view has been found.
   */
  private FListPostsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView contentView,
      @NonNull LErrorDataViewBinding layoutError, @NonNull RecyclerView postSlider,
      @NonNull LinearLayout sliderIndicator, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.layoutError = layoutError;
    this.postSlider = postSlider;
    this.sliderIndicator = sliderIndicator;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static FListPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FListPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so the returned root is the layout's
    // own FrameLayout rather than the parent. The parent is still passed so the root gets layout
    // params from it. When attachToParent is true, parent must be non-null, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.f_list_posts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FListPostsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.contentView;
      RecyclerView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.layoutError;
      View layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }
      // The include is first found as a plain View, so a missing include is reported by this
      // method; only then is it wrapped by LErrorDataViewBinding.bind.
      LErrorDataViewBinding binding_layoutError = LErrorDataViewBinding.bind(layoutError);

      id = R.id.postSlider;
      RecyclerView postSlider = ViewBindings.findChildViewById(rootView, id);
      if (postSlider == null) {
        break missingId;
      }

      id = R.id.sliderIndicator;
      LinearLayout sliderIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sliderIndicator == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; any other root type fails here with a
      // ClassCastException.
      return new FListPostsBinding((FrameLayout) rootView, contentView, binding_layoutError,
          postSlider, sliderIndicator, swipeRefreshLayout);
    }
    // id still holds the last id tried, which is the missing one. For example, if postSlider is
    // absent, contentView and layoutError were found and id equals R.id.postSlider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
