// Stand-in: an obfuscated name through which two old screens reach the app's analytics tracker
// (see SearchRequestFactory); it hands out the shared tracker under the name u14bb.
package unnamed;

public final class u1424 {

    private u1424() {
    }

    public static u14bb ˊ() {
        return new u14bb(SearchRequestFactory.getTracker());
    }
}
