// Stand-in: another name of the old screens' loader base; the work is AsyncLoader's.
package unnamed;

import android.content.Context;

public abstract class DataLoader<D> extends BaseLoader<D> {

    public DataLoader(Context context) {
        super(context);
    }
}
