// Stand-in for the image loader the old splash screen inlines (its size rule): the request's own
// width and height, each replaced by the given maximum when it is 0 or less.
package unnamed;

public class ImageSizeUtils {

    public static ImageSize defineTargetSize(ImageRequest request, ImageSize maxImageSize) {
        int width = request.size.width > 0 ? request.size.width : maxImageSize.width;
        int height = request.size.height > 0 ? request.size.height : maxImageSize.height;
        return new ImageSize(width, height);
    }
}
