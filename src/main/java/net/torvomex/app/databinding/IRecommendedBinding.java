/*
 * Declares the data-binding type for the i_recommended row: three typed views and the post
 * variable. inflate and bind go through ViewDataBinding with R.layout.i_recommended, so the object
 * returned is the concrete subclass that implements setPost. getPost only reads the field that
 * setter stores.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.torvomex.app.R;
import net.torvomex.viewdata.data.models.post.PostViewData;

/**
 * Data-binding class for i_recommended, one recommended post under a post. The setter is abstract,
 * so a subclass decides how the post reaches the views.
 */
public abstract class IRecommendedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView postTypeIcon;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * Set by setPost in the subclass and read when bindings run; null is allowed.
   */
  @Bindable
  protected PostViewData mPost;

  protected IRecommendedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView postTypeIcon, AppCompatImageView thumbnail, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.postTypeIcon = postTypeIcon;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  public abstract void setPost(@Nullable PostViewData post);

  @Nullable
  public PostViewData getPost() {
    return mPost;
  }

  /**
   * Uses the default DataBindingComponent; the overload that takes a component is marked
   * deprecated.
   */
  @NonNull
  public static IRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<IRecommendedBinding>inflateInternal(inflater, R.layout.i_recommended, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the row is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static IRecommendedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IRecommendedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IRecommendedBinding>inflateInternal(inflater, R.layout.i_recommended, null, false, component);
  }

  @NonNull
  public static IRecommendedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IRecommendedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an i_recommended layout; the result is cast to
    // IRecommendedBinding.
    return (IRecommendedBinding)bind(component, view, R.layout.i_recommended);
  }
}
