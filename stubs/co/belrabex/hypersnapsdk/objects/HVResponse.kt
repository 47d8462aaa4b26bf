// Stand-in for co.belrabex.hypersnapsdk.objects.HVResponse (the capture SDK's response, a device
// SDK no registry serves): an empty response.
package co.belrabex.hypersnapsdk.objects

class HVResponse
