package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name (normally generated into the app): it hands
 * the app's layouts to the app's own DataBinderMapperImpl, which adds the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.taltevik.workorders.DataBinderMapperImpl());
  }
}
