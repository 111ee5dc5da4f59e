/*
 * Declares the typed binding for the i_play_list_option layout: one name text view and a bindable
 * playlist whose setter a subclass supplies. The static inflate and bind methods resolve the
 * layout id and pass either the default binding component or a given one to ViewDataBinding. The
 * forms without a component call the matching forms that take one.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.torvomex.app.R;
import net.torvomex.viewdata.data.models.play_list.PlayListViewData;

public abstract class IPlayListOptionBinding extends ViewDataBinding {

    @NonNull
    public final TextView playListName;

    /**
     * Holds the playlist; it is read through getPlaylist and written only by the subclass's
     * setPlaylist.
     */
    @Bindable
    protected PlayListViewData mPlaylist;

    /**
     * The local field count is passed on unchanged; the text view comes from the subclass's bound
     * views.
     */
    protected IPlayListOptionBinding(Object _bindingComponent, View _root, int _localFieldCount
, TextView playListName
) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playListName = playListName;
    }

    public abstract void setPlaylist(@Nullable PlayListViewData playlist);

    @Nullable
    public PlayListViewData getPlaylist() {
        return mPlaylist;
    }

    @NonNull
    public static IPlayListOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IPlayListOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a null root and attachToRoot false, the layout is inflated without being attached
        // to a parent.
        return ViewDataBinding.<IPlayListOptionBinding>inflateInternal(inflater, R.layout.i_play_list_option, root, attachToRoot, component);
    }
    @NonNull
    public static IPlayListOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IPlayListOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<IPlayListOptionBinding>inflateInternal(inflater, R.layout.i_play_list_option, null, false, component);
    }
    @NonNull
    public static IPlayListOptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IPlayListOptionBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that is already inflated, and casts the base result to this type.
        return (IPlayListOptionBinding)bind(component, view, R.layout.i_play_list_option);
    }
}
