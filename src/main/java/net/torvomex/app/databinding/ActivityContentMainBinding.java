/*
 * Gives typed access to the views of the activity_content_main layout. The inflate methods build
 * the view tree and pass its root to bind, which finds each required child by ID and throws if one
 * is absent. The LinearLayout root doubles as mainContentLayout, and the banner, the fragment
 * container and an inner rootLayout sit below it.
 */
package net.torvomex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appodeal.ads.BannerView;

import net.torvomex.app.R;

public final class ActivityContentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView appodealBannerView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * This is the same object as the root view, because bind assigns it from the cast root instead
   * of looking it up by ID.
   */
  @NonNull
  public final LinearLayout mainContentLayout;

  /**
   * This view carries the rootLayout ID and is found among the root's descendants, so it is a
   * different view from getRoot() despite its name.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ActivityContentMainBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView appodealBannerView, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout mainContentLayout, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.appodealBannerView = appodealBannerView;
    this.fragmentContainer = fragmentContainer;
    this.mainContentLayout = mainContentLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take layout params from it while attaching stays off. If
    // attachToParent is true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentMainBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one jumps to the error below.
    int id;
    // id keeps the last ID tried, so after a break it names the absent view, for example
    // net.torvomex.app:id/fragment_container when the banner was found but the container was not.
    missingId: {
      id = R.id.appodealBannerView;
      BannerView appodealBannerView = ViewBindings.findChildViewById(rootView, id);
      if (appodealBannerView == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the first two lookups pass but the given root is
      // not a LinearLayout.
      LinearLayout mainContentLayout = (LinearLayout) rootView;

      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      return new ActivityContentMainBinding((LinearLayout) rootView, appodealBannerView,
          fragmentContainer, mainContentLayout, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
