// Stand-in for co.belrabex.hypersnapsdk.objects.HVError (the capture SDK's error, a device SDK no
// registry serves): a code and a message.
package co.belrabex.hypersnapsdk.objects

data class HVError(var errorCode: Int, var errorMessage: String?)
