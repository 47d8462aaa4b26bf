// Stand-in for co.belrabex.hypersnapsdk.objects.HVResponse (the capture SDK's response, a device
// SDK no registry serves): the server's answer to a capture and the captured image, if any.
package co.belrabex.hypersnapsdk.objects

import org.json.JSONObject

class HVResponse(var apiResult: JSONObject? = null, var imageURI: String? = null)
