/*
 * Single-method contract: apply maps one input to one result.
 */
package java8.util.function;

public abstract interface Function<T, R> {
    public abstract R apply(T paramT);
}
