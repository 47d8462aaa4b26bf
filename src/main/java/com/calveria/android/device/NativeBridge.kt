/*
 * Collector built from a NativeUtils that adds nothing to BaseCollector.
 */
package com.calveria.android.device

import com.calveria.android.internal.NativeUtils

internal class NativeBridge(nativeUtils: NativeUtils) : BaseCollector() {

}
