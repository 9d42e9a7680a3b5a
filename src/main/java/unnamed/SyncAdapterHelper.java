package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.drarevo.android.LoadBoard.UpdateFeedDataTask;

import java.util.Date;

/**
 * The app's sync adapter (UpdateService hands out its binder): a sync runs the same update chain as
 * the "Update data" menu (feeds, fuel prices, logos, tracking). The chain is one at a time; its last
 * task, PushTrackingTask, clears the syncing flag.
 */
public class SyncAdapterHelper extends AbstractThreadedSyncAdapter
{
    private static volatile boolean syncing = false;

    public SyncAdapterHelper(Context context)
    {
        super(context, true);
    }

    public static void setSyncing(boolean value)
    {
        syncing = value;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult)
    {
        if (syncing)
        {
            return;
        }
        setSyncing(true);
        long updateDate = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("updateDate", new Date().getTime());
        new UpdateFeedDataTask(this, new Date(updateDate)).execute(new String[0]);
    }
}
