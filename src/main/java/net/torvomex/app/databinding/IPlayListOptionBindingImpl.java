/*
 * Fills one text view with a playlist's name. setPlaylist marks bit 0x1, invalidateAll marks bit
 * 0x2, and both request a rebind. executeBindings takes and clears the bits under a lock, and when
 * either bit is set it writes the name, or null if there is no playlist.
 */
package net.torvomex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class IPlayListOptionBindingImpl extends IPlayListOptionBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll overwrites this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public IPlayListOptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot: the text view is the root itself, at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private IPlayListOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[0]
        );
        this.playListName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 falls inside the 0x3 mask that executeBindings checks, so a full invalidate
            // writes the name again.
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
        // Only id 3, the playlist, is accepted; every other id returns false.
        if (3 == variableId) {
            setPlaylist((net.torvomex.viewdata.data.models.play_list.PlayListViewData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlaylist(@Nullable net.torvomex.viewdata.data.models.play_list.PlayListViewData playlist) {
        this.mPlaylist = playlist;
        // Set under the lock so it cannot interleave with executeBindings reading and clearing the
        // flags.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            // Resetting to zero in the same locked step keeps a setter that runs meanwhile from
            // being lost.
            mDirtyFlags = 0;
        }
        java.lang.String playlistName = null;
        net.torvomex.viewdata.data.models.play_list.PlayListViewData playlist = mPlaylist;
        // playlist == null
        boolean playlistJavaLangObjectNull = false;

        // Mask 0x3 covers a playlist change or a full refresh; a null playlist leaves the name
        // null, so the text is cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            playlistJavaLangObjectNull = (playlist) == (null);
            if (!playlistJavaLangObjectNull) {
                // read playlist.name
                playlistName = playlist.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.playListName, playlistName);
        }
    }
}
