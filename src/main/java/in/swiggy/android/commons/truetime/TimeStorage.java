/*
 * Contract for saving and reading long values by key, plus clear() to drop them.
 */
package in.swiggy.android.commons.truetime;

public interface TimeStorage {

    public long getLong(String key, long defValue);

    public void putLong(String key, long value);

    public void clear();

}
