package in.swiggy.deliveryapp.shadows;

import devicekeystore.AndroidKeyStoreProvider;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Installs the device keystore stand-in (stubs/devicekeystore) before each test's application is
 * created: a device always has its "AndroidKeyStore", and the app's start (the auth SDK's encrypted
 * storage, in the startup sequence) opens it. Registered through
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class DeviceKeyStorePlugin implements TestEnvironmentLifecyclePlugin {

  @Override
  public void onSetupApplicationState() {
    AndroidKeyStoreProvider.install();
  }
}
