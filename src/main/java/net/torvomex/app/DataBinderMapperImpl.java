/*
 * Turns a layout resource id and its inflated root view into the matching data binding, and
 * converts tags and variable ids back to layout ids and names. getDataBinder maps the resource id
 * to a small local number through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root's tag before
 * building that layout's binding class. getLayoutId reads the reverse table from tag to resource
 * id, and convertBrIdToString reads the variable names. All three tables are static and filled
 * once when their class loads.
 */
package net.torvomex.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.HashMap;

import net.torvomex.app.databinding.INewBindingImpl;
import net.torvomex.app.databinding.IPlayListBindingImpl;
import net.torvomex.app.databinding.IPlayListOptionBindingImpl;
import net.torvomex.app.databinding.IRecommendedBindingImpl;
import net.torvomex.app.databinding.ISpecPlayListBindingImpl;

/**
 * Maps each data-bound layout of the app to its binding class. A layout's root carries the tag
 * "layout/<name>_0", which is checked before the binding is built.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can mean
   * no match.
   */
  private static final int LAYOUT_INEW = 1;

  private static final int LAYOUT_IPLAYLIST = 2;

  private static final int LAYOUT_IPLAYLISTOPTION = 3;

  private static final int LAYOUT_IRECOMMENDED = 4;

  private static final int LAYOUT_ISPECPLAYLIST = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i_new, LAYOUT_INEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i_play_list, LAYOUT_IPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i_play_list_option, LAYOUT_IPLAYLISTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i_recommended, LAYOUT_IRECOMMENDED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.i_spec_play_list, LAYOUT_ISPECPLAYLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.i_play_list gives 2; a layout not in the table gives 0 and falls
    // through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root without a tag cannot be matched to any layout, so this fails instead of returning
      // null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch (localizedLayoutId) {
        case LAYOUT_INEW: {
          // The tag must name the same layout; a root inflated from a different layout but passed
          // with this id throws below.
          if ("layout/i_new_0".equals(tag)) {
            return new INewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for i_new is invalid. Received: " + tag);
        }
        case LAYOUT_IPLAYLIST: {
          if ("layout/i_play_list_0".equals(tag)) {
            return new IPlayListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for i_play_list is invalid. Received: " + tag);
        }
        case LAYOUT_IPLAYLISTOPTION: {
          if ("layout/i_play_list_option_0".equals(tag)) {
            return new IPlayListOptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for i_play_list_option is invalid. Received: " + tag);
        }
        case LAYOUT_IRECOMMENDED: {
          if ("layout/i_recommended_0".equals(tag)) {
            return new IRecommendedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for i_recommended is invalid. Received: " + tag);
        }
        case LAYOUT_ISPECPLAYLIST: {
          if ("layout/i_spec_play_list_0".equals(tag)) {
            return new ISpecPlayListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for i_spec_play_list is invalid. Received: " + tag);
        }
      }
    }
    // Null: this mapper has no binding for the layout id.
    return null;
  }

  /**
   * None of the app's data-bound layouts has a merge root, so no binding spans several views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like an unknown one, yields 0, which is not a valid resource id.
    if (tag == null) {
      return 0;
    }
    // For example "layout/i_recommended_0" gives R.layout.i_recommended, while
    // "layout/i_recommended_1" is absent and gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids not put in the table, such as 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    /**
     * The variable ids that the bindings and UniversalRecyclerViewAdapter use.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(2, "listener");
      sKeys.put(3, "playlist");
      sKeys.put(4, "post");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/i_new_0", R.layout.i_new);
      sKeys.put("layout/i_play_list_0", R.layout.i_play_list);
      sKeys.put("layout/i_play_list_option_0", R.layout.i_play_list_option);
      sKeys.put("layout/i_recommended_0", R.layout.i_recommended);
      sKeys.put("layout/i_spec_play_list_0", R.layout.i_spec_play_list);
    }
  }
}
