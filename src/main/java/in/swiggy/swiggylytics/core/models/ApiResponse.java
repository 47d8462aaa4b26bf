/*
 * Carries an HTTP status code and body; success means any 2xx code, so 204 passes and 304 fails.
 */
package in.swiggy.swiggylytics.core.models;

public class ApiResponse {
    public int statusCode;
    public String responseBody;

    public ApiResponse(int statusCode, String response) {
        this.statusCode = statusCode;
        this.responseBody = response;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }
}
