// Stand-in for the image loader the old splash screen inlines: how an image is fitted to its target
// size (CROP: it covers the target; FIT_INSIDE: it fits within it). The decoder subsamples by it.
package unnamed;

public enum DisplayType {
    CROP, FIT_INSIDE
}
