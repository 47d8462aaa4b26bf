package in.swiggy.deliveryapp.testing;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/**
 * A Promise for tests: React Native's PromiseImpl builds a native map on reject, which cannot load
 * on the JVM. This one keeps what the module settled with.
 */
public class RecordingPromise implements Promise {
  /**
   * Set only by resolve; resolved says it was called, so a null value still counts as a
   * resolution.
   */
  public Object value;
  public String code;
  public Throwable error;
  public boolean resolved;
  public boolean rejected;

  @Override public void resolve(Object value) { this.value = value; resolved = true; }
  /**
   * Absent arguments are passed on as null, so code or error stays null when that overload gives
   * none.
   */
  @Override public void reject(String code, String message) { reject(code, message, null, null); }
  @Override public void reject(String code, Throwable throwable) { reject(code, null, throwable, null); }
  @Override public void reject(String code, String message, Throwable throwable) { reject(code, message, throwable, null); }
  @Override public void reject(Throwable throwable) { reject(null, null, throwable, null); }
  @Override public void reject(Throwable throwable, WritableMap userInfo) { reject(null, null, throwable, userInfo); }
  @Override public void reject(String code, WritableMap userInfo) { reject(code, null, null, userInfo); }
  @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { reject(code, null, throwable, userInfo); }
  @Override public void reject(String code, String message, WritableMap userInfo) { reject(code, message, null, userInfo); }
  /**
   * Of the four arguments only the code and the throwable are kept.
   */
  @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    this.code = code;
    this.error = throwable;
    rejected = true;
  }
  @Override @Deprecated public void reject(String message) { reject(null, message, null, null); }
}
