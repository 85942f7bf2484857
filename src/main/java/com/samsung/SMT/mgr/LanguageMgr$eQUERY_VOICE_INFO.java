package com.samsung.SMT.mgr;

/**
 * These names are used as cursor column names. Renaming a constant changes the column name clients
 * see.
 */
public enum LanguageMgr$eQUERY_VOICE_INFO
{
    locale, name, gender, index, quality, requiresNetwork, variant, pairedVariant, deeplink, version
}
