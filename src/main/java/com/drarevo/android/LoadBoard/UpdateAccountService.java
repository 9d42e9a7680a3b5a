package com.drarevo.android.LoadBoard;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Hosts the authenticator of the account the sync adapter (UpdateService) runs under. The account
 * only carries the data updates: it has no password, no token and no settings.
 */
public class UpdateAccountService extends Service
{
	/** The account type of xml/old_authenticator and xml/old_syncadapter. */
	static final String ACCOUNT_TYPE = "com.drarevo.android.LoadBoard";

	private static Authenticator authenticator = null;
	private static final Object lock = new Object();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The app adds its account itself (once; no password) and lets it sync on its own, every
		// "sync_frequency" ms of the settings (one hour when unset, as UpdateFeedTask).
		Account account = new Account(getString(R.string.app_name), ACCOUNT_TYPE);
		AccountManager.get(this).addAccountExplicitly(account, null, null);
		ContentResolver.setSyncAutomatically(account, UpdateProvider.getAuthority(), true);
		long frequency = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(this).getString("sync_frequency", "3600000"));
		ContentResolver.addPeriodicSync(account, UpdateProvider.getAuthority(), Bundle.EMPTY, frequency / 1000);
		// START_STICKY asks the system to recreate the service if it is killed, as UpdateService does.
		return START_STICKY;
	}

	@Override
	public void onCreate()
	{
		synchronized (lock)
		{
			if (authenticator == null)
			{
				authenticator = new Authenticator(getApplicationContext());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return authenticator.getIBinder();
	}

	/**
	 * Accounts of this type are added by the app itself, so every request from the system's account
	 * screens is refused.
	 */
	static final class Authenticator extends AbstractAccountAuthenticator
	{
		Authenticator(Context context)
		{
			super(context);
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) throws NetworkErrorException
		{
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
				throws NetworkErrorException
		{
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) throws NetworkErrorException
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public String getAuthTokenLabel(String authTokenType)
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) throws NetworkErrorException
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
				throws NetworkErrorException
		{
			throw new UnsupportedOperationException();
		}
	}
}
