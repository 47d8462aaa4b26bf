/*
 * Plain holder for a widget entry's show flag, type string and index, with the public no-arg
 * constructor and bean accessors that Firebase's class mapping needs to build it from a snapshot.
 */
package com.renrirel.knownuggetssdk.views.liveWidget.WidgetClass;

public class WidgetItemFireBase {
    public boolean show;
    public String type;
    public int index;

    public WidgetItemFireBase() {
    }

    public boolean isShow() {
        return show;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setType(String type) {
        this.type = type;
    }
}
