// Stand-in for the input-stream base the old StreamConverter (a byte-inverting filter) takes: a plain
// java.io.InputStream under the name the converter uses; subclasses supply read().
package unnamed;

import java.io.InputStream;

public abstract class BaseInputStream extends InputStream {
}
