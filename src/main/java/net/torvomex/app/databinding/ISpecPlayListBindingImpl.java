package net.torvomex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import net.torvomex.app.R;
import net.torvomex.app.generated.callback.OnClickListener;

/**
 * Binds one playlist item row: the post's title, type, category, cover and type icon, and a menu
 * button whose clicks go to the listener.
 */
public class ISpecPlayListBindingImpl extends ISpecPlayListBinding implements OnClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // The thumbnail container binds nothing itself, so it is found by its id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.youtubeThumbnail, 7);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * Dirty bits: 0x1 is the listener, 0x2 is the post and 0x4 is a full refresh.
     */
    private long mDirtyFlags = -1L;

    public ISpecPlayListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight views are collected: 0 is the root, 1 the menu, 2 the cover, 3 the type icon, 4 the
        // title, 5 the type text, 6 the description and 7 the thumbnail container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ISpecPlayListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        );
        this.description.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.menu.setTag(null);
        this.postTypeDescription.setTag(null);
        this.postTypeIcon.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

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
            setListener((net.torvomex.app.ui.specify_playlist.utils.SpecifyPlayListAction) variable);
        }
        else if (4 == variableId) {
            setPost((net.torvomex.viewdata.data.models.play_list.PlayListItemViewData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable net.torvomex.app.ui.specify_playlist.utils.SpecifyPlayListAction listener) {
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPost(@Nullable net.torvomex.viewdata.data.models.play_list.PlayListItemViewData post) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int listenerMenuVisibility = 0;
        net.torvomex.viewdata.data.models.post.PostViewData postPost = null;
        java.lang.CharSequence postPostTitle = null;
        java.lang.String postPostType = null;
        java.lang.String postPostCategory = null;
        java.lang.String postPostImageUrl = null;
        net.torvomex.viewdata.data.enums.PostType postPostTypePost = null;
        net.torvomex.app.ui.specify_playlist.utils.SpecifyPlayListAction listener = mListener;
        net.torvomex.viewdata.data.models.play_list.PlayListItemViewData post = mPost;

        // 0x5 means the listener changed or a full refresh is pending.
        if ((dirtyFlags & 0x5L) != 0) {
            // the menu button is only shown when a listener is set
            boolean listenerJavaLangObjectNull = (listener) != (null);
            listenerMenuVisibility = listenerJavaLangObjectNull ? View.VISIBLE : View.GONE;
        }
        // 0x6 means the post changed or a full refresh is pending. A missing post leaves the views
        // empty.
        if ((dirtyFlags & 0x6L) != 0) {
            if (post != null) {
                // read post.post
                postPost = post.getPost();
            }
            if (postPost != null) {
                // post.post.title holds HTML entities, so it is shown as HTML
                if (postPost.getTitle() != null) {
                    postPostTitle = androidx.core.text.HtmlCompat.fromHtml(postPost.getTitle(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT).toString();
                }
                postPostType = postPost.getType();
                postPostCategory = postPost.getCategory();
                postPostImageUrl = postPost.getImageUrl();
                postPostTypePost = postPost.getTypePost();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, postPostTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.postTypeDescription, postPostType);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, postPostCategory);
            net.torvomex.app.utils.binding.BindingUtilsKt.loadCover(this.mboundView2, postPostImageUrl);
            net.torvomex.app.utils.binding.BindingUtilsKt.setThumbnail(this.postTypeIcon, postPostTypePost);
        }
        // The click callback reads mListener at click time, so it is attached once.
        if ((dirtyFlags & 0x4L) != 0) {

            this.menu.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.menu.setVisibility(listenerMenuVisibility);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // post
        net.torvomex.viewdata.data.models.play_list.PlayListItemViewData post = mPost;
        // listener
        net.torvomex.app.ui.specify_playlist.utils.SpecifyPlayListAction listener = mListener;

        // Clicks made while no listener or no post is set are dropped.
        if (listener != null && post != null) {
            listener.onMenuClick(callbackArg_0, post);
        }
    }
}
