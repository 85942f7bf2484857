/*
 * Activity that shows nothing and answers a single query. onCreate passes its launching intent to
 * getLanguage, which normalizes the "language" and "country" extras to three-letter ISO codes
 * through LocaleHelper and picks a localized sample-text string resource. The text goes back in
 * the result intent's "sampleText" extra, with result code 0 when found or -2 when not, and the
 * activity then finishes at once.
 */
package com.samsung.SMT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.SMT.util.CLog;
import com.samsung.SMT.util.CString;
import com.samsung.SMT.util.LocaleHelper;

public class GetSampleText extends Activity
{
    /**
     * The if-else chain stops at the first matching code; a language with no branch leaves
     * sampleText empty, which turns the result into -2.
     */
    private int getLanguage(Intent intent, Intent result)
    {
        int resultCode;
        String language = "";
        String country = "";
        String sampleText = "";
        resultCode = 0;
        // Any exception is only printed. Each branch assigns sampleText as its last step, so a
        // throw leaves it empty and the method returns -2.
        try
        {
            // Branches compare lowercase three-letter codes such as "kor", so a match depends on
            // the normalizer returning that form.
            language = LocaleHelper.normalizeLanguageCodeToISO3(intent.getStringExtra("language"));
            // Country is consulted only for "zho", to choose among the Chinese regional texts.
            country = LocaleHelper.normalizeCountryCodeToISO3(intent.getStringExtra("country"));
            // Norwegian accepts both "nor" and "nob" and shares one resource; every other code
            // maps to its own resource.
            if (language.equals("kor"))
                sampleText = getString(R.string.kor_sample_text);
            else if (language.equals("eng"))
                sampleText = getString(R.string.eng_sample_text);
            else if (language.equals("spa"))
                sampleText = getString(R.string.spa_sample_text);
            else if (language.equals("deu"))
                sampleText = getString(R.string.deu_sample_text);
            else if (language.equals("fra"))
                sampleText = getString(R.string.fra_sample_text);
            else if (language.equals("ita"))
                sampleText = getString(R.string.ita_sample_text);
            else if (language.equals("jpn"))
                sampleText = getString(R.string.jpn_sample_text);
            else if (language.equals("rus"))
                sampleText = getString(R.string.rus_sample_text);
            else if (language.equals("por"))
                sampleText = getString(R.string.por_sample_text);
            else if (language.equals("ces"))
                sampleText = getString(R.string.ces_sample_text);
            else if (language.equals("nld"))
                sampleText = getString(R.string.nld_sample_text);
            else if (language.equals("dan"))
                sampleText = getString(R.string.dan_sample_text);
            else if (language.equals("fin"))
                sampleText = getString(R.string.fin_sample_text);
            else if (language.equals("ell"))
                sampleText = getString(R.string.ell_sample_text);
            else if (language.equals("hun"))
                sampleText = getString(R.string.hun_sample_text);
            else if (language.equals("pol"))
                sampleText = getString(R.string.pol_sample_text);
            else if (language.equals("slk"))
                sampleText = getString(R.string.slk_sample_text);
            else if (language.equals("swe"))
                sampleText = getString(R.string.swe_sample_text);
            else if (language.equals("tur"))
                sampleText = getString(R.string.tur_sample_text);
            else if (language.equals("ara"))
                sampleText = getString(R.string.ara_sample_text);
            else if (language.equals("tha"))
                sampleText = getString(R.string.tha_sample_text);
            else if (language.equals("hin"))
                sampleText = getString(R.string.hin_sample_text);
            else if (language.equals("ron"))
                sampleText = getString(R.string.ron_sample_text);
            else if (language.equals("vie"))
                sampleText = getString(R.string.vie_sample_text);
            else if (language.equals("msa"))
                sampleText = getString(R.string.msa_sample_text);
            else if (language.equals("ind"))
                sampleText = getString(R.string.ind_sample_text);
            else if ((language.equals("nor")) || (language.equals("nob")))
                sampleText = getString(R.string.nor_sample_text);
            else if (language.equals("zho"))
            {
                // Uppercase country codes decide the variant: "HKG" and "TWN" get their own texts,
                // and any other country, including an empty one, falls back to zho_cn; for
                // example, "zho" with "SGP" gets zho_cn.
                if (country.equals("HKG"))
                    sampleText = getString(R.string.zho_hk_sample_text);
                else if (country.equals("TWN"))
                    sampleText = getString(R.string.zho_tw_sample_text);
                else
                    sampleText = getString(R.string.zho_cn_sample_text);
            } else if (language.equals("fas"))
                sampleText = getString(R.string.fas_sample_text);
            else if (language.equals("heb"))
                sampleText = getString(R.string.heb_sample_text);
            else if (language.equals("hrv"))
                sampleText = getString(R.string.hrv_sample_text);
            else if (language.equals("ukr"))
                sampleText = getString(R.string.ukr_sample_text);
            else if (language.equals("uzb"))
                sampleText = getString(R.string.uzb_sample_text);
            else if (language.equals("asm"))
                sampleText = getString(R.string.asm_sample_text);
            else if (language.equals("ben"))
                sampleText = getString(R.string.ben_sample_text);
            else if (language.equals("guj"))
                sampleText = getString(R.string.guj_sample_text);
            else if (language.equals("kan"))
                sampleText = getString(R.string.kan_sample_text);
            else if (language.equals("mal"))
                sampleText = getString(R.string.mal_sample_text);
            else if (language.equals("mar"))
                sampleText = getString(R.string.mar_sample_text);
            else if (language.equals("pan"))
                sampleText = getString(R.string.pan_sample_text);
            else if (language.equals("tam"))
                sampleText = getString(R.string.tam_sample_text);
            else if (language.equals("tel"))
                sampleText = getString(R.string.tel_sample_text);
            else if (language.equals("urd"))
                sampleText = getString(R.string.urd_sample_text);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Logged after the try block, so the values appear even when an exception cut the lookup
        // short.
        CLog.i("SampleText [%s-%s] %s", language, country, sampleText);
        // no sample text for the requested language
        if (CString.isNullorEmpty(sampleText))
            resultCode = -2;
        // The extra is always put, empty when nothing matched, so callers can read it without a
        // presence check.
        result.putExtra("sampleText", sampleText);
        return resultCode;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The returned instance is discarded; the call runs before getLanguage uses LocaleHelper's
        // static normalizers.
        LocaleHelper.get();
        Intent resultIntent = new Intent();
        // For example, a language normalized to "fra" yields code 0 with the French text, while an
        // unmatched "xyz" yields -2 and an empty extra.
        int resultCode = getLanguage(getIntent(), resultIntent);
        setResult(resultCode, resultIntent);
        // Finishing inside onCreate delivers the result set just before it and keeps the activity
        // from staying on screen.
        finish();
    }
}
