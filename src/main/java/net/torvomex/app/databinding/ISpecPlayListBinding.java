/*
 * Declares the typed binding for the i_spec_play_list layout. It exposes six views: a description,
 * menu button, post-type description and icon, title, and a thumbnail container. It also holds two
 * bindable values, a SpecifyPlayListAction listener and a PlayListItemViewData post, whose setters
 * a subclass supplies. The static inflate and bind methods resolve the layout id and pass either
 * the default binding component or a given one to ViewDataBinding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.torvomex.app.R;
import net.torvomex.app.ui.specify_playlist.utils.SpecifyPlayListAction;
import net.torvomex.viewdata.data.models.play_list.PlayListItemViewData;

public abstract class ISpecPlayListBinding extends ViewDataBinding {

    @NonNull
    public final TextView description;
    @NonNull
    public final ImageButton menu;
    @NonNull
    public final TextView postTypeDescription;
    @NonNull
    public final ImageView postTypeIcon;
    @NonNull
    public final TextView title;
    /**
     * Declared as a ConstraintLayout, so the thumbnail slot is a container rather than an image
     * view.
     */
    @NonNull
    public final ConstraintLayout youtubeThumbnail;

    /**
     * Read through getListener and written only by the subclass's setListener.
     */
    @Bindable
    protected SpecifyPlayListAction mListener;
    /**
     * The post is a single playlist item, unlike the whole playlist held by the other bindings.
     */
    @Bindable
    protected PlayListItemViewData mPost;

    /**
     * Views are given in the same order as the fields; the subclass takes them from its mapped
     * bindings array.
     */
    protected ISpecPlayListBinding(Object _bindingComponent, View _root, int _localFieldCount
, TextView description
, ImageButton menu
, TextView postTypeDescription
, ImageView postTypeIcon
, TextView title
, ConstraintLayout youtubeThumbnail
) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.menu = menu;
        this.postTypeDescription = postTypeDescription;
        this.postTypeIcon = postTypeIcon;
        this.title = title;
        this.youtubeThumbnail = youtubeThumbnail;
    }

    /**
     * The subclass must record the change and request a rebind so the bound views update.
     */
    public abstract void setListener(@Nullable SpecifyPlayListAction listener);

    @Nullable
    public SpecifyPlayListAction getListener() {
        return mListener;
    }

    public abstract void setPost(@Nullable PlayListItemViewData post);

    @Nullable
    public PlayListItemViewData getPost() {
        return mPost;
    }

    @NonNull
    public static ISpecPlayListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ISpecPlayListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates i_spec_play_list, attaching it to the root only when attachToRoot is true.
        return ViewDataBinding.<ISpecPlayListBinding>inflateInternal(inflater, R.layout.i_spec_play_list, root, attachToRoot, component);
    }
    @NonNull
    public static ISpecPlayListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ISpecPlayListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must add the returned root view itself.
        return ViewDataBinding.<ISpecPlayListBinding>inflateInternal(inflater, R.layout.i_spec_play_list, null, false, component);
    }
    @NonNull
    public static ISpecPlayListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ISpecPlayListBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated i_spec_play_list view, and casts the base result to this type.
        return (ISpecPlayListBinding)bind(component, view, R.layout.i_spec_play_list);
    }
}
