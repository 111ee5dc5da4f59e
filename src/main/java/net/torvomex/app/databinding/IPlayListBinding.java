/*
 * Abstract data-binding class for the i_play_list layout. It exposes the layout's title,
 * description, thumbnail and menu views plus two bindable variables: a PlayListAction listener and
 * a PlayListViewData playlist. The setters are abstract, while the getters return the protected
 * fields as they are. Every static inflate and bind method goes through ViewDataBinding's
 * inflateInternal or bind with the i_play_list layout ID, using DataBindingUtil's default
 * component unless a component is passed in.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.torvomex.app.R;
import net.torvomex.app.ui.playlist.utils.PlayListAction;
import net.torvomex.viewdata.data.models.play_list.PlayListViewData;

public abstract class IPlayListBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageButton menu;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageView youtubeThumbnail;

  /**
   * getListener returns this field unchanged, so it reads null until it is assigned.
   */
  @Bindable
  protected PlayListAction mListener;

  @Bindable
  protected PlayListViewData mPlaylist;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. The four views arrive already resolved
   * from the caller instead of being looked up here.
   */
  protected IPlayListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, ImageButton menu, TextView title, AppCompatImageView youtubeThumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.menu = menu;
    this.title = title;
    this.youtubeThumbnail = youtubeThumbnail;
  }

  public abstract void setListener(@Nullable PlayListAction listener);

  @Nullable
  public PlayListAction getListener() {
    return mListener;
  }

  public abstract void setPlaylist(@Nullable PlayListViewData playlist);

  @Nullable
  public PlayListViewData getPlaylist() {
    return mPlaylist;
  }

  @NonNull
  public static IPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The non-deprecated overloads fill in DataBindingUtil.getDefaultComponent() and forward to
    // the deprecated overloads that take a component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<IPlayListBinding>inflateInternal(inflater, R.layout.i_play_list, parent, attachToParent, component);
  }

  @NonNull
  public static IPlayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IPlayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the new view is returned unattached.
    return ViewDataBinding.<IPlayListBinding>inflateInternal(inflater, R.layout.i_play_list, null, false, component);
  }

  @NonNull
  public static IPlayListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IPlayListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding returned for this view is not an
    // IPlayListBinding.
    return (IPlayListBinding)bind(component, view, R.layout.i_play_list);
  }
}
