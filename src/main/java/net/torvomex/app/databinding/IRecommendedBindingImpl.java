/*
 * Implements the i_recommended binding with two dirty bits. setPost stores the post, sets its bit
 * and requests a rebind. executeBindings pushes the title, cover and type icon when either that
 * bit or the full-refresh bit is set. There is no listener or click handling here, so each pass
 * rebinds either all three views or none.
 */
package net.torvomex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

/**
 * Binds one recommended post: thumbnail, post-type icon and title.
 */
public class IRecommendedBindingImpl extends IRecommendedBinding {

    /**
     * Both are null: the layout has no include and no view that is found by id alone.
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
     * Dirty bits: 0x1 is the post and 0x2 is a full refresh.
     */
    private long mDirtyFlags = -1L;

    public IRecommendedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are collected: 0 is the root, 1 the thumbnail, 2 the post-type icon and 3 the
        // title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private IRecommendedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the index order from mapBindings. A local field count of 0 means no
        // observable fields are watched.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.postTypeIcon.setTag(null);
        this.thumbnail.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 flags with a full refresh, so the first pass binds all three
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites any pending post bit; 0x2 alone still passes the 0x3 mask in executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // Id 4 is the post; any other id returns false.
        if (4 == variableId) {
            setPost((net.torvomex.viewdata.data.models.post.PostViewData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets bit 0x1 under the same lock that executeBindings uses to read and clear the flags.
     */
    @Override
    public void setPost(@Nullable net.torvomex.viewdata.data.models.post.PostViewData post) {
        this.mPost = post;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared together, so a setPost that arrives during the pass
        // leaves its bit for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence postTitle = null;
        java.lang.String postImageUrl = null;
        net.torvomex.viewdata.data.enums.PostType postTypePost = null;
        net.torvomex.viewdata.data.models.post.PostViewData post = mPost;

        // Example: flags of 0x1 or 0x2 both give a nonzero result with 0x3, so all three views are
        // rebound; flags of 0 skip the pass.
        if ((dirtyFlags & 0x3L) != 0) {
            if (post != null) {
                // read post.title, which may hold HTML entities
                postTitle = androidx.core.text.HtmlCompat.fromHtml(post.getTitle(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT);
                // read post.imageUrl
                postImageUrl = post.getImageUrl();
                // read post.typePost
                postTypePost = post.getTypePost();
            }

            // With no post, a null title, URL and type are passed, so the adapters receive nulls
            // instead of the previous values.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, postTitle);
            net.torvomex.app.utils.binding.BindingUtilsKt.loadCover(this.thumbnail, postImageUrl);
            net.torvomex.app.utils.binding.BindingUtilsKt.setThumbnail(this.postTypeIcon, postTypePost);
        }
    }
}
