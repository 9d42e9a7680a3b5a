// Stand-in: another name of the old screens' loader base; the work is AsyncLoader's.
package unnamed;

import android.content.Context;

public abstract class BaseLoader<D> extends AsyncLoader<D> {

    public BaseLoader(Context context) {
        super(context);
    }
}
