/*
 * Binds one playlist row: it fills the title, item-count description and thumbnail from a
 * playlist, and shows and wires a menu button from a listener. Each setter records a dirty bit and
 * requests a rebind: 0x1 means the listener changed, 0x2 the playlist, and 0x4 a full refresh.
 * executeBindings takes and clears those bits, then updates only the views whose inputs changed. A
 * menu click goes through one callback object with id 1, which hands the clicked view and the
 * current playlist to the listener.
 */
package net.torvomex.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import net.torvomex.app.R;
import net.torvomex.app.generated.callback.OnClickListener;

public class IPlayListBindingImpl extends IPlayListBinding implements OnClickListener.Listener {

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
    @Nullable
    private final View.OnClickListener mCallback1;

    /**
     * Every bit is set until the constructor's invalidateAll replaces the value with 0x4, so a
     * binding that is never bound still reports pending work.
     */
    private long mDirtyFlags = -1L;

    public IPlayListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for five binding slots, indices 0 to 4, which the private constructor casts to its
        // views; the two static tables are null, so there are no included layouts and no views
        // mapped only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private IPlayListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        );
        // Clears the tags the inflated layout placed on each bound view, and setRootTag then links
        // the root view to this binding.
        this.description.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.menu.setTag(null);
        this.title.setTag(null);
        this.youtubeThumbnail.setTag(null);
        setRootTag(root);
        // Built before invalidateAll so that the first pass, which runs with bit 0x4, has a
        // listener to attach to the menu.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting only 0x4 is enough, because both the 0x5 and 0x6 masks in executeBindings
            // include it; one full invalidate refreshes every view and attaches the click callback
            // again.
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
        // Ids 2 and 3 are the bindable ids for listener and playlist; any other id returns false,
        // and an object of the wrong type fails at the cast.
        if (2 == variableId) {
            setListener((net.torvomex.app.ui.playlist.utils.PlayListAction) variable);
        }
        else if (3 == variableId) {
            setPlaylist((net.torvomex.viewdata.data.models.play_list.PlayListViewData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(@Nullable net.torvomex.app.ui.playlist.utils.PlayListAction listener) {
        // The field is written before the dirty bit, so the next executeBindings reads the new
        // value; notifyPropertyChanged(2) tells observers of the bindable listener property.
        this.mListener = listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setPlaylist(@Nullable net.torvomex.viewdata.data.models.play_list.PlayListViewData playlist) {
        this.mPlaylist = playlist;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        // Copying and zeroing the flags under the lock means a setter that runs during this pass
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String playlistDescription = null;
        int listenerMenuVisibility = 0;
        java.lang.String playlistNamePlaylist = null;
        java.util.List<net.torvomex.viewdata.data.models.play_list.PlayListItemViewData> playlistPlayListItems = null;
        net.torvomex.app.ui.playlist.utils.PlayListAction listener = mListener;
        net.torvomex.viewdata.data.models.play_list.PlayListViewData playlist = mPlaylist;
        int playlistPlayListItemsCount = 0;

        // Mask 0x5 means the listener changed (0x1) or a full refresh (0x4) is due.
        if ((dirtyFlags & 0x5L) != 0) {
            // the menu button is only shown when a listener is set
            boolean listenerJavaLangObjectNull = (listener) != (null);
            listenerMenuVisibility = listenerJavaLangObjectNull ? View.VISIBLE : View.GONE;
        }
        // Mask 0x6 means the playlist changed (0x2) or a full refresh is due.
        if ((dirtyFlags & 0x6L) != 0) {



            if (playlist != null) {
                // read playlist.name
                playlistNamePlaylist = playlist.getName();
                // read playlist.playListItems
                playlistPlayListItems = playlist.getPlayListItems();
            }


            if (playlistPlayListItems != null) {
                // read playlist.playListItems.size()
                playlistPlayListItemsCount = playlistPlayListItems.size();
            }

            // The count stays 0 when the playlist or its item list is null, so the description
            // still shows 0; a playlist with 3 items passes 3 to the playlist_size format string.
            playlistDescription = java.lang.String.format(description.getResources().getString(R.string.playlist_size), playlistPlayListItemsCount);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, playlistDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, playlistNamePlaylist);
            // The playlist is passed even when it is null, so the loader sees a cleared row too.
            net.torvomex.app.utils.binding.BindingUtilsKt.loadImageVideoForPlayList(this.youtubeThumbnail, playlist);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full refresh, because mCallback1 is final and never needs to be
            // set again.
            this.menu.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.menu.setVisibility(listenerMenuVisibility);
        }
    }
    /**
     * Reads the listener and playlist at click time rather than from the last binding pass; with
     * no listener the click is dropped.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // playlist
        net.torvomex.viewdata.data.models.play_list.PlayListViewData playlist = mPlaylist;
        // listener
        net.torvomex.app.ui.playlist.utils.PlayListAction listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




            listener.onMenuClick(callbackArg_0, playlist);
        }
    }
}
