/*
 * Wraps a list of Hotword key-value pairs and translates a keyword through it.
 */
package com.renrirel.knownuggetssdk.modelClasses;

import java.util.ArrayList;
import java.util.List;

public class HotwordCollection {
    private List<Hotword> hotwords = new ArrayList<>();

    public HotwordCollection(List<Hotword> hotwords) {
        this.hotwords = hotwords;
    }

    public HotwordCollection() {
    }

    public List<Hotword> getHotwords() {
        return hotwords;
    }

    /**
     * Scans the list in order and returns the value of the first Hotword whose key equals keyword,
     * or keyword itself if none does. With pairs ("hi", "Hello") and ("hi", "Hey"), "hi" gives
     * "Hello" and "bye" gives "bye". An empty list, as left by the no-arg constructor, returns
     * every keyword unchanged.
     */
    public String getValueByKey(String keyword) {
        String value = keyword;
        for (Hotword hotword : this.hotwords) {
            if (hotword.getKey().equals(keyword)) {
                value = hotword.getValue();
                break;
            }
        }
        return value;
    }

    public void setHotwords(List<Hotword> hotwords) {
        this.hotwords = hotwords;
    }
}
