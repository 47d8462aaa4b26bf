/*
 * Empty final class: a public no-argument constructor and no state or behavior.
 */
package com.calveria.android.device;

public final class StubHolderE {
    public StubHolderE() {
    }

}
