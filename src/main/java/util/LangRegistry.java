package util;

import android.content.Context;

import com.samsung.SMT.R;

import java.util.ArrayList;
import java.util.List;
import langpack.LangPackage;
import locale.LocaleInfo;

/**
 * The known language packs, read once from the arrays supported_langs and supported_langs_legacy
 * (kind 0) and langpacks (kind 1).
 */
public class LangRegistry {
    /** find by the locale key as written, e.g. kor-KOR. */
    public static final int BY_KEY = 1;
    /** find by a locale as a caller writes it: ko-KR, ko_KR, kor-KOR or kor_KOR. */
    public static final int BY_REQUEST = 2;

    private static final List<LangPackage> PACKAGES = new ArrayList<>();

    public static synchronized void init(Context context) {
        if (!PACKAGES.isEmpty()) {
            return;
        }
        add(context.getResources().getStringArray(R.array.supported_langs), 0);
        add(context.getResources().getStringArray(R.array.supported_langs_legacy), 0);
        add(context.getResources().getStringArray(R.array.langpacks), 1);
    }

    private static void add(String[] codes, int kind) {
        for (String code : codes) {
            LangPackage p = LangPackage.parse(code, kind);
            if (p != null && findByPackage(p.packageName) == null) {
                PACKAGES.add(p);
            }
        }
    }

    public static synchronized List<LangPackage> packages(int kind) {
        List<LangPackage> ret = new ArrayList<>();
        for (LangPackage p : PACKAGES) {
            if (p.kind == kind) {
                ret.add(p);
            }
        }
        return ret;
    }

    public static synchronized LangPackage findByPackage(String packageName) {
        for (LangPackage p : PACKAGES) {
            if (p.packageName.equals(packageName)) {
                return p;
            }
        }
        return null;
    }

    /** The first known pack of the locale, or null. */
    public static synchronized LangPackage find(String locale, int how) {
        String key = locale;
        if (how == BY_REQUEST) {
            LocaleInfo info = LocaleUtils.parse(locale, LocaleUtils.ANY_FORM);
            key = info == null ? null : info.getCode();
        }
        for (LangPackage p : PACKAGES) {
            if (p.getLocale().equals(key)) {
                return p;
            }
        }
        return null;
    }
}
