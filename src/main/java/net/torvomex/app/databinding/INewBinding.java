/*
 * Declares the data-binding type for the i_new post row: five typed views plus the listener and
 * post variables the row is bound to. The static inflate and bind methods go through
 * ViewDataBinding with R.layout.i_new. The object they return is therefore the concrete subclass
 * that implements setListener and setPost. The getters only read the fields those setters store.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.torvomex.app.R;
import net.torvomex.app.ui.list_posts.utils.PostAction;
import net.torvomex.viewdata.data.models.post.PostViewData;

/**
 * Data-binding class for i_new, one post row. The setters are abstract, so a subclass decides how
 * listener and post reach the views.
 */
public abstract class INewBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageButton menu;

  @NonNull
  public final ImageView postTypeIcon;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * Stored by setListener in the subclass. Null is allowed, and the subclass then hides the menu
   * button.
   */
  @Bindable
  protected PostAction mListener;

  /**
   * Stored by setPost. The subclass reads it when bindings run and again when the menu is clicked.
   */
  @Bindable
  protected PostViewData mPost;

  protected INewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, ImageButton menu, ImageView postTypeIcon,
      AppCompatImageView thumbnail, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.menu = menu;
    this.postTypeIcon = postTypeIcon;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  public abstract void setListener(@Nullable PostAction listener);

  @Nullable
  public PostAction getListener() {
    return mListener;
  }

  public abstract void setPost(@Nullable PostViewData post);

  @Nullable
  public PostViewData getPost() {
    return mPost;
  }

  /**
   * Uses the default DataBindingComponent; the four-argument overload lets the caller pass a
   * component instead.
   */
  @NonNull
  public static INewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static INewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates i_new and returns its binding. The overloads that take a component
    // are marked deprecated.
    return ViewDataBinding.<INewBinding>inflateInternal(inflater, R.layout.i_new, parent, attachToParent, component);
  }

  @NonNull
  public static INewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static INewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<INewBinding>inflateInternal(inflater, R.layout.i_new, null, false, component);
  }

  @NonNull
  public static INewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static INewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an i_new layout; the result is cast to INewBinding.
    return (INewBinding)bind(component, view, R.layout.i_new);
  }
}
