package androidx.databinding;

/**
 * The app's root data-binding mapper (the class the build generates into the app): the app module's mapper and, through
 * its dependencies, the legacy module's and the adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.mitefen.DataBinderMapperImpl());
    }
}
