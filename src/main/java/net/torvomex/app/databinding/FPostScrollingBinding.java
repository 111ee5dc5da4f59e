/*
 * Gives typed access to the f_post_scrolling layout. Its NestedScrollView root holds the post's
 * title, date, HTML description, type icon and text, four action image buttons, a comments button,
 * two tab buttons inside a LinearLayout, a recommended list with its heading, and an MrecView ad.
 * bind finds each of these by ID in declaration order and throws NullPointerException naming the
 * first missing ID, so every public field of a constructed binding is non-null. FPostBinding.bind
 * calls this class's bind on its included layoutPostScrolling view, so a view missing here also
 * stops that outer binding.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appodeal.ads.MrecView;

import net.torvomex.app.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public final class FPostScrollingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MrecView appodealMrecView;

  @NonNull
  public final ImageButton btnAddFavorite;

  @NonNull
  public final ImageButton btnAddPlaylist;

  @NonNull
  public final ImageButton btnDownload;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final Button buttonComments;

  /**
   * This is the same object as the root, because bind takes it from the cast root instead of
   * looking it up by ID.
   */
  @NonNull
  public final NestedScrollView contentLayout;

  @NonNull
  public final TextView date;

  /**
   * This is typed as the htmltextview library's HtmlTextView, so a plain TextView under this ID
   * fails the cast at assignment with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final HtmlTextView description;

  @NonNull
  public final AppCompatButton podcastTab;

  @NonNull
  public final TextView postTypeDescription;

  @NonNull
  public final ImageView postTypeIcon;

  /**
   * Only the RecyclerView reference is bound here; no adapter or layout manager is set on it.
   */
  @NonNull
  public final RecyclerView recommendedList;

  @NonNull
  public final TextView recommendedTitle;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatButton videoTab;

  /**
   * Only bind calls this private constructor, and it passes the cast root twice, as rootView and
   * as contentLayout.
   */
  private FPostScrollingBinding(@NonNull NestedScrollView rootView,
      @NonNull MrecView appodealMrecView, @NonNull ImageButton btnAddFavorite,
      @NonNull ImageButton btnAddPlaylist, @NonNull ImageButton btnDownload,
      @NonNull ImageButton btnShare, @NonNull Button buttonComments,
      @NonNull NestedScrollView contentLayout, @NonNull TextView date,
      @NonNull HtmlTextView description, @NonNull AppCompatButton podcastTab,
      @NonNull TextView postTypeDescription, @NonNull ImageView postTypeIcon,
      @NonNull RecyclerView recommendedList, @NonNull TextView recommendedTitle,
      @NonNull LinearLayout tabLayout, @NonNull TextView title,
      @NonNull AppCompatButton videoTab) {
    this.rootView = rootView;
    this.appodealMrecView = appodealMrecView;
    this.btnAddFavorite = btnAddFavorite;
    this.btnAddPlaylist = btnAddPlaylist;
    this.btnDownload = btnDownload;
    this.btnShare = btnShare;
    this.buttonComments = buttonComments;
    this.contentLayout = contentLayout;
    this.date = date;
    this.description = description;
    this.podcastTab = podcastTab;
    this.postTypeDescription = postTypeDescription;
    this.postTypeIcon = postTypeIcon;
    this.recommendedList = recommendedList;
    this.recommendedTitle = recommendedTitle;
    this.tabLayout = tabLayout;
    this.title = title;
    this.videoTab = videoTab;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FPostScrollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FPostScrollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params only. attachToParent true needs a non-null
    // parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.f_post_scrolling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FPostScrollingBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    // id is reassigned before each lookup, so the error names the first failure. For example, if
    // the five image-button and ad lookups pass but buttonComments is absent, id is
    // R.id.buttonComments, the message ends with id/buttonComments, and the root cast below is
    // never reached.
    missingId: {
      id = R.id.appodealMrecView;
      MrecView appodealMrecView = ViewBindings.findChildViewById(rootView, id);
      if (appodealMrecView == null) {
        break missingId;
      }

      id = R.id.btnAddFavorite;
      ImageButton btnAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFavorite == null) {
        break missingId;
      }

      id = R.id.btnAddPlaylist;
      ImageButton btnAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPlaylist == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.buttonComments;
      Button buttonComments = ViewBindings.findChildViewById(rootView, id);
      if (buttonComments == null) {
        break missingId;
      }

      // The cast sits between lookups. If the first six lookups succeed but the root is not a
      // NestedScrollView, this line throws ClassCastException instead of the missing-view error.
      NestedScrollView contentLayout = (NestedScrollView) rootView;

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      // findChildViewById's generic return is cast at this assignment, so a view of another class
      // with this ID throws ClassCastException, not the NullPointerException below.
      HtmlTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.podcastTab;
      AppCompatButton podcastTab = ViewBindings.findChildViewById(rootView, id);
      if (podcastTab == null) {
        break missingId;
      }

      id = R.id.postTypeDescription;
      TextView postTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (postTypeDescription == null) {
        break missingId;
      }

      id = R.id.postTypeIcon;
      ImageView postTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (postTypeIcon == null) {
        break missingId;
      }

      id = R.id.recommendedList;
      RecyclerView recommendedList = ViewBindings.findChildViewById(rootView, id);
      if (recommendedList == null) {
        break missingId;
      }

      id = R.id.recommendedTitle;
      TextView recommendedTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendedTitle == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.videoTab;
      AppCompatButton videoTab = ViewBindings.findChildViewById(rootView, id);
      if (videoTab == null) {
        break missingId;
      }

      // Every lookup has passed at this point, so each of the seventeen view arguments is
      // non-null; the root is cast again for the constructor's first parameter.
      return new FPostScrollingBinding((NestedScrollView) rootView, appodealMrecView,
          btnAddFavorite, btnAddPlaylist, btnDownload, btnShare, buttonComments, contentLayout,
          date, description, podcastTab, postTypeDescription, postTypeIcon, recommendedList,
          recommendedTitle, tabLayout, title, videoTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
