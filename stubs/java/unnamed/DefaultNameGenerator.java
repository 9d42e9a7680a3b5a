// Stand-in for the image loader the old splash screen inlines: names a disk-cache file after the
// hash of the image's URL.
package unnamed;

public class DefaultNameGenerator {

    public String generate(String uri) {
        return String.valueOf(uri.hashCode());
    }
}
