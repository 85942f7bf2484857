/*
 * Reloads voice data when it receives the RELOAD_VOICE_DATA action. A caller type of EXTERNAL, in
 * any case, refreshes the manager if it is initialized or has no language groups; otherwise it
 * resets every group and reloads package languages into the same map. Either way, the state is
 * then saved. Any other caller type reloads all voices.
 */
package com.samsung.SMT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.SMT.ref.LangGroup;

import java.util.Map;

import manager.EngineManager;

import util.Log2;

import loaders.PackageLangLoader;

public class VoiceSettingReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (intent.getAction() == null)
		{
			return;
		}

		if (intent.getAction().equals("com.samsung.SMT.action.RELOAD_VOICE_DATA"))
		{
			String caller = intent.getStringExtra("com.samsung.SMT.param.PARAM_KEY_CALLER_TYPE");
			if (caller != null && caller.equalsIgnoreCase("EXTERNAL"))
			{
				EngineManager manager = EngineManager.getInstance();
				boolean initialized;
				synchronized (EngineManager.LOCK)
				{
					initialized = manager.initialized;
				}

				boolean hasLangGroups = false;
				if (!initialized)
				{
					synchronized (manager.langGroupMap)
					{
						hasLangGroups = manager.langGroupMap.size() != 0;
					}
				}

				if (initialized || !hasLangGroups)
				{
					manager.refresh();
				}
				else
				{
					Log2.info("Reload external languageInfo.", 0);

					// Reset and reload both run while holding the map's lock, so other code that
					// locks it never sees a half-reset map.
					synchronized (manager.langGroupMap)
					{
						for (Map.Entry<String, LangGroup> entry : manager.langGroupMap.entrySet())
						{
							entry.getValue().reset();
						}

						PackageLangLoader loader = new PackageLangLoader(manager.context, manager.langGroupMap, 1);
						loader.load();
					}
				}
				manager.saveState();
			}
			else
			{
				EngineManager manager = EngineManager.getInstance();
				manager.reloadVoices(true);
			}
		}
	}
}
