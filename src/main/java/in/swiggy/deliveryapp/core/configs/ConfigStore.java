package in.swiggy.deliveryapp.core.configs;

import java.util.ArrayList;
import org.json.JSONObject;

/**
 * A JSON config kept in a store: read and replaced whole, merged, trimmed by key, persisted with
 * save() and read back with load().
 */
public interface ConfigStore {
  JSONObject getConfig();

  void setConfig(JSONObject json);

  void setConfigList(ArrayList<Object> configs);

  void clear();

  void save();

  void load();
}
