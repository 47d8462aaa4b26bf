package in.swiggy.deliveryapp.testing;

import in.swiggy.deliveryapp.commons.rx.SchedulerProvider;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Test helpers: a recording implementation of any interface, and fixed schedulers. */
public final class Recorders {
    private Recorders() {}

    /** One recorded call: method name and arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;
        Call(String name, Object[] args) { this.name = name; this.args = args == null ? new Object[0] : args; }
        @Override public String toString() { return name + java.util.Arrays.toString(args); }
    }

    /** An implementation of {@code type} that records every call into {@code calls} and returns defaults. */
    public static <T> T recording(Class<T> type, List<Call> calls) {
        return recording(type, calls, java.util.Collections.emptyMap());
    }

    /** As {@link #recording(Class, List)}, answering the methods named in {@code answers} with the given values. */
    public static <T> T recording(Class<T> type, List<Call> calls, java.util.Map<String, Object> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            calls.add(new Call(method.getName(), args));
            if (answers.containsKey(method.getName())) return answers.get(method.getName());
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == double.class) return 0.0;
            return null;
        }));
    }

    public static List<Call> named(List<Call> calls, String name) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) if (c.name.equals(name)) out.add(c);
        return out;
    }

    /** Every scheduler of the app's SchedulerProvider is the given one. */
    public static SchedulerProvider schedulers(Scheduler scheduler) {
        return new SchedulerProvider() {
            @Override public Scheduler mainThread() { return scheduler; }
            @Override public Scheduler computation() { return scheduler; }
            @Override public Scheduler single() { return scheduler; }
            @Override public Scheduler io() { return scheduler; }
        };
    }

    public static SchedulerProvider trampoline() { return schedulers(Schedulers.trampoline()); }
}
