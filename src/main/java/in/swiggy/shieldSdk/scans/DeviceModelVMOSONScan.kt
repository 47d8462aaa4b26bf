/*
 * The device model string from the context utilities is read, and DEVICE_MODEL_VMOS_CHECK fails
 * when that string contains VMOS.
 */
package `in`.swiggy.shieldSdk.scans

import `in`.swiggy.shieldSdk.logger.Logger
import `in`.swiggy.shieldSdk.result.BaseResult
import `in`.swiggy.shieldSdk.result.ShieldScanType
import `in`.swiggy.shieldSdk.utils.IContextUtils

/***
 * Fails when the device model names the VMOS virtual machine.
 */
internal class DeviceModelVMOSONScan(private val contextUtils: IContextUtils, private val logger: Logger) :
    ShieldScan<BaseResult> {

    companion object {
        private const val TAG = "DeviceModelVMOSONScan"
    }

    override suspend fun scan(): BaseResult {
        return try {
            logger.logd(TAG, "scan started for DeviceModelVMOSONScan")
            // contains is case-sensitive, so a model "myvmos" passes while "MyVMOS" fails, and an
            // empty model passes.
            BaseResult(!contextUtils.getDeviceModel().contains("VMOS"), ShieldScanType.DEVICE_MODEL_VMOS_CHECK)
        } catch (e: Exception) {
            logger.loge(TAG, e.toString())
            BaseResult(true, ShieldScanType.DEVICE_MODEL_VMOS_CHECK, error = e)
        }
    }
}
