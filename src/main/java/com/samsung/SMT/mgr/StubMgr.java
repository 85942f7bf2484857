package com.samsung.SMT.mgr;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the store check of the language packs. The update manager service asks the store about
 * each pack and keeps each answer in the stub list, as the index of an eSTUB_RESULT.
 */
public class StubMgr
{
	private static final StubMgr INSTANCE = new StubMgr();

	public static class StubInfoBus
	{
		/** In the order of the store's resultCode: 0 no such app, 1 installable, 2 update. */
		public enum eSTUB_RESULT
		{
			NO_ITEM, AVAILABLE, UPDATE_AVAILABLE
		}
	}

	public static StubMgr get()
	{
		return INSTANCE;
	}

	public void syncLanguage(Context context)
	{
		context.startService(new Intent().setClassName(context, "com.samsung.SMT.mgr.UpdateManager"));
	}
}
