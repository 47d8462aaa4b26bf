/*
 * Lazily builds one shared Gson that reads untyped JSON numbers as Long when integral and Double
 * otherwise, so 3 becomes 3L and 3.5 stays 3.5.
 */
package in.swiggy.swiggylytics.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

public class GsonProvider {

    public static Gson gson = null;

    public static Gson getGson() {
        if(gson == null) {
            gson = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                    .create();
        }
        return gson;
    }
}
