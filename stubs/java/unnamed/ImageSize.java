// Stand-in for the image loader the old splash screen inlines: an image size in pixels.
package unnamed;

public class ImageSize {

    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
