// Stand-in for the loader base that the old screens know under three names (AsyncLoader,
// BaseLoader, DataLoader): support-v4's AsyncTaskLoader keeping its last result, delivering it
// again on restart and releasing results that are replaced, cancelled or reset. This is the one
// body; BaseLoader and DataLoader extend it.
package unnamed;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {
    private D result;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            if (data != null) {
                release(data);
            }
            return;
        }
        D old = result;
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data) {
            release(old);
        }
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(D data) {
        if (data != null) {
            release(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (result != null) {
            release(result);
        }
        result = null;
    }

    /** Frees a result that is no longer delivered; results hold nothing to free unless a subclass says so. */
    protected void release(D data) {
    }
}
