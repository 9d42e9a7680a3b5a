// Stands for the class the Android build tools' data binding compiler generates: the mapper that
// DataBindingUtil loads by this name, merging the app's own mapper (and those it depends on).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.mivanix.trucker.DataBinderMapperImpl());
  }
}
