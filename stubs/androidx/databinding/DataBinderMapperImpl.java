// Stand-in for the app-level androidx.databinding.DataBinderMapperImpl that the data binding
// compiler (not run here) generates: it registers the module mappers that stand in the tree.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.renrirel.knownuggetssdk.DataBinderMapperImpl");
    }
}
