package events;

/** Posted by an image carousel when it shows the page at position of count pages. */
public class ImageCarouselEvent {

    private final int position;
    private final int count;

    public ImageCarouselEvent(int position, int count) {
        this.position = position;
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }
}
