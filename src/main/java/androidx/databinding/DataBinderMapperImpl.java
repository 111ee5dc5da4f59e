package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: it serves the app's data-bound layouts
 * through net.torvomex.app.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new net.torvomex.app.DataBinderMapperImpl());
  }
}
