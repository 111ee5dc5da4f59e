/*
 * Implements the i_new row binding with dirty flags. setListener and setPost store their value,
 * set a flag bit and request a rebind, and executeBindings later pushes only the parts whose bits
 * are set. The listener controls the menu button's visibility, and the post feeds the title,
 * category text, cover and type icon. The click listener is attached only on a full refresh. Menu
 * clicks come back through _internalCallbackOnClick, which reads the current listener and post at
 * click time, so a listener change needs no new click listener.
 */
package net.torvomex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import net.torvomex.app.generated.callback.OnClickListener;

/**
 * Binds one post row: thumbnail, post-type icon, title, category text, and a menu button whose
 * clicks go to the listener.
 */
public class INewBindingImpl extends INewBinding implements OnClickListener.Listener {

    /**
     * Both are null: i_new has no include, and every collected view is a bound one, so none is
     * found by id alone.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Created once in the constructor with callback id 1; its clicks are routed to
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * Dirty bits: 0x1 is the listener, 0x2 is the post and 0x4 is a full refresh.
     */
    private long mDirtyFlags = -1L;

    public INewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views are collected: 0 is the root, 1 the thumbnail, 2 the post-type icon, 3 the
        // title, 4 the description and 5 the menu.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private INewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array indices come from mapBindings, so each cast must match the position of its
        // view in i_new. The local field count is 0 because no observable fields are tracked.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageButton) bindings[5]
                , (android.widget.ImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        // Clears the tags the layout used to mark bound views, now that the views have been
        // collected.
        this.description.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menu.setTag(null);
        this.postTypeIcon.setTag(null);
        this.thumbnail.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the initial -1 flags with a full refresh. If no listener is set before the
        // first pass, that pass attaches the click listener and hides the menu.
        invalidateAll();
    }

    /**
     * Overwrites the flags rather than ORing into them, so pending listener and post bits are
     * dropped. The 0x4 bit covers both, because the masks 0x5 and 0x6 each include it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the listener and id 4 is the post.
        if (2 == variableId) {
            setListener((net.torvomex.app.ui.list_posts.utils.PostAction) variable);
        }
        else if (4 == variableId) {
            setPost((net.torvomex.viewdata.data.models.post.PostViewData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The bit is set under the same lock that executeBindings uses to read and clear the flags. A
     * change made during binding therefore stays pending for the next pass.
     */
    @Override
    public void setListener(@Nullable net.torvomex.app.ui.list_posts.utils.PostAction listener) {
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPost(@Nullable net.torvomex.viewdata.data.models.post.PostViewData post) {
        this.mPost = post;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Example: after invalidateAll and then setListener, the flags are 0x5. 0x5 & 0x5 updates the
     * menu visibility, 0x5 & 0x6 is 0x4 so the post views are rebound (with nulls if no post), and
     * 0x4 attaches the click listener. A later setPost alone gives 0x2, which rebinds only the
     * text and images.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String postTitle = null;
        java.lang.String postCategory = null;
        java.lang.String postImageUrl = null;
        net.torvomex.viewdata.data.enums.PostType postTypePost = null;
        int listenerMenuVisibility = 0;
        net.torvomex.app.ui.list_posts.utils.PostAction listener = mListener;
        net.torvomex.viewdata.data.models.post.PostViewData post = mPost;

        if ((dirtyFlags & 0x5L) != 0) {
            // the menu button is only shown when a listener is set
            boolean listenerJavaLangObjectNull = (listener) != (null);
            listenerMenuVisibility = listenerJavaLangObjectNull ? View.VISIBLE : View.GONE;
        }
        // With a null post, every value stays null and is passed on as null to the adapters.
        if ((dirtyFlags & 0x6L) != 0) {
            if (post != null) {
                // read post.title
                postTitle = post.getTitle();
                // read post.category
                postCategory = post.getCategory();
                // read post.imageUrl
                postImageUrl = post.getImageUrl();
                // read post.typePost
                postTypePost = post.getTypePost();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, postTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, postCategory);
            net.torvomex.app.utils.binding.BindingUtilsKt.loadCover(this.thumbnail, postImageUrl);
            net.torvomex.app.utils.binding.BindingUtilsKt.setThumbnail(this.postTypeIcon, postTypePost);
        }
        // Attached only on a full refresh. Later listener changes need no new click listener,
        // because the callback reads mListener when clicked.
        if ((dirtyFlags & 0x4L) != 0) {

            this.menu.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.menu.setVisibility(listenerMenuVisibility);
        }
    }
    /**
     * Only callback 1 is created, so sourceId is not checked. The post handed to onMenuClick is
     * null if none has been set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // post
        net.torvomex.viewdata.data.models.post.PostViewData post = mPost;
        // listener
        net.torvomex.app.ui.list_posts.utils.PostAction listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;

        // Clicks made while no listener is set are dropped.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {

            listener.onMenuClick(callbackArg_0, post);
        }
    }
}
