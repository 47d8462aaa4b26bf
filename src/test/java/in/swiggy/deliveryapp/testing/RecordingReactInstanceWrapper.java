/*
 * A ReactInstanceWrapper that records each emitEvent call in two parallel lists, so tests can
 * check what native code sent to JS and in which order.
 */
package in.swiggy.deliveryapp.testing;

import android.net.Uri;
import android.os.Bundle;
import com.facebook.react.bridge.WritableMap;
import in.swiggy.deliveryapp.core.react.ReactInstanceWrapper;
import java.util.ArrayList;
import java.util.List;

/** Keeps the events that native code sends towards JS, in order. */
public class RecordingReactInstanceWrapper implements ReactInstanceWrapper {
  public final List<String> names = new ArrayList<>();
  public final List<WritableMap> payloads = new ArrayList<>();

  /**
   * Always reports a context, so a caller that checks this first goes on to emit.
   */
  @Override public boolean isReactContextAvailable() { return true; }
  @Override public void emitNewIntent(Uri uri) {}
  /**
   * Both lists grow together: index i of each belongs to the same event.
   */
  @Override public void emitEvent(String event, WritableMap params) { names.add(event); payloads.add(params); }
  @Override public void sendEvent(String eventName, Bundle params) {}
}
