package com.samsung.SMT.mgr;

/**
 * Each constant's name() becomes a cursor column name, so renaming one changes what clients read.
 */
public enum LanguageMgr$eQUERY_ORDER
{
    installed_language, supported_language, downloadable_voice, default_language, flagship_voice
}
