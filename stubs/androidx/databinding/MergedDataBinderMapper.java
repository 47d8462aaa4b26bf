// Stand-in for androidx.databinding.MergedDataBinderMapper (data binding runtime, not served by
// the registry): asks each registered module mapper (and the mappers each one depends on) in turn.
// A mapper named by class is loaded when first needed and skipped while that class is absent.
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MergedDataBinderMapper extends DataBinderMapper {
    private final Set<Class<? extends DataBinderMapper>> existingMappers = new HashSet<>();
    private final List<DataBinderMapper> mappers = new CopyOnWriteArrayList<>();
    private final List<String> mapperClassNames = new CopyOnWriteArrayList<>();

    public void addMapper(DataBinderMapper mapper) {
        synchronized (existingMappers) {
            if (existingMappers.add(mapper.getClass())) {
                mappers.add(mapper);
                for (DataBinderMapper dependency : mapper.collectDependencies()) {
                    addMapper(dependency);
                }
            }
        }
    }

    protected void addMapper(String mapperClassName) {
        mapperClassNames.add(mapperClassName);
    }

    private void loadNamedMappers() {
        for (String name : new ArrayList<>(mapperClassNames)) {
            try {
                Class<?> type = Class.forName(name);
                if (DataBinderMapper.class.isAssignableFrom(type)) {
                    addMapper((DataBinderMapper) type.getDeclaredConstructor().newInstance());
                }
                mapperClassNames.remove(name);
            } catch (ClassNotFoundException absent) {
                // the module is not part of this build
            } catch (ReflectiveOperationException e) {
                // This stub throws when a mapper class exists but cannot be created; androidx logs
                // that failure and goes on.
                throw new IllegalStateException("cannot create data binder mapper " + name, e);
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        // This stub loads named mappers before every lookup; androidx asks the loaded mappers
        // first and loads named ones only when none of them answers.
        loadNamedMappers();
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        loadNamedMappers();
        for (DataBinderMapper mapper : mappers) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
