/*
 * Single-method contract: get returns a value without any input.
 */
package java8.util.function;

public abstract interface Supplier<T> {
    public abstract T get();
}
