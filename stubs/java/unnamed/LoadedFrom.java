// Stand-in for the image loader the old splash screen inlines: where a shown image came from.
package unnamed;

public enum LoadedFrom {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
