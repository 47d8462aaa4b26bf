package camera;

/** Posted by the attendance camera with the JPEG bytes of the selfie taken. */
public class AttendanceCameraEvent {

    private final byte[] imageBytes;

    public AttendanceCameraEvent(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }
}
