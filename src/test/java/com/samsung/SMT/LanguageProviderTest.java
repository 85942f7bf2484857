/*
 * Queries LanguageProvider by URI, with the command name as the projection's only element and the
 * filters in selection and selection args. rows flattens each cursor row into the named columns
 * joined by "|", so whole results compare as lists of strings. Each test starts with three packs:
 * an enabled Korean x01 pack at version 3 with flags=1, a system English pack, and a disabled
 * Korean f00 pack. Most commands answer a cursor; an unknown command answers null.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** LanguageProvider's orders over installed, preloaded and disabled language packs. */
public class LanguageProviderTest extends AppTest {

    @Before
    public void installPacks() {
        // flags=1 goes into the pack's metadata, system sets FLAG_SYSTEM, and disabled clears the
        // enabled flag.
        Device.installPackage("ko_kr_x01:version=3:flags=1");
        Device.installPackage("en_us_x01:system");
        Device.installPackage("ko_kr_f00:disabled");
    }

    /** The rows of the query, each as its values joined by "|", of the named columns. */
    static List<String> rows(String order, String selection, String[] args, String... columns) {
        // The command travels as the only projection entry, and the sort order is not used.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.samsung.SMT.LanguageProvider"), new String[]{order}, selection, args, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (String column : columns) {
                row.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
            rows.add(String.join("|", row));
        }
        cursor.close();
        return rows;
    }

    @Test
    public void voiceListBySourceAndLocale() {
        // The system pack is listed as preloaded with an empty package name, the installed pack
        // with its full name; the disabled f00 pack does not appear.
        assertEquals(List.of("eng-USA|x01|1|true|", "kor-KOR|x01|3|false|com.samsung.SMT.lang_ko_kr_x01"),
                rows("voice_list", null, null, "locale", "variant", "version", "preload", "packageName"));
        // Selection picks the source, and the argument ko-KR matches the kor-KOR pack.
        assertEquals(List.of("kor-KOR|true"), rows("voice_list", "all", new String[]{"ko-KR"}, "locale", "bixbyVoice"));
        assertEquals(List.of("eng-USA"), rows("voice_list", "system", null, "locale"));
        assertEquals(List.of(), rows("voice_list", "langpack_extra", null, "locale"));
    }

    @Test
    public void enabledListAddsDisabledPacks() {
        // For kor-KOR, enabled_list also includes the disabled f00 pack, with enabled false.
        assertEquals(List.of("x01|true", "f00|false"), rows("enabled_list", "langpack", new String[]{"kor-KOR"}, "variant", "enabled"));
        assertEquals(List.of("x01|true"), rows("enabled_list", "system", null, "variant", "enabled"));
    }

    @Test
    public void rankedPackageCheck() {
        // The selection carries the package name to check.
        assertEquals(List.of("com.android.settings|true"), rows("check_ranked_package", "com.android.settings", null, "packageName", "allowed"));
        assertEquals(List.of("com.other|false"), rows("check_ranked_package", "com.other", null, "packageName", "allowed"));
    }

    @Test
    public void languageListHasEveryKnownPack() {
        List<String> korean = rows("language_list", null, new String[]{"ko-KR"}, "variant", "isInstalled", "version");
        // Every known Korean variant appears, with uninstalled ones at version 0; the disabled f00
        // pack also counts as not installed.
        assertEquals(List.of("x01|true|3", "y01|false|0", "f00|false|0", "m00|false|0"), korean);
        // Without a locale argument, the list covers all locales, 17 rows in all.
        assertEquals(17, rows("language_list", null, null, "locale").size());
    }

    @Test
    public void allowedPackageCheckAnswers() {
        String[] self = {"com.samsung.SMT"};
        // From an ordinary caller, each combination answers false, even with this app's own name
        // as the argument.
        assertEquals(List.of("false"), rows("check_allowed_package", null, self, "allowed"));
        assertEquals(List.of("false"), rows("check_allowed_package", "com.foo", null, "allowed"));
        assertEquals(List.of("false"), rows("check_allowed_package", "com.foo", new String[]{"com.other"}, "allowed"));
        assertEquals(List.of("false"), rows("check_allowed_package", "com.samsung.SMT.demo", self, "allowed"));
        assertEquals(List.of("false"), rows("check_allowed_package", "com.foo", self, "allowed"));
        // Only once the calling uid is the system's does the same query answer true.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        assertEquals(List.of("true"), rows("check_allowed_package", "com.foo", self, "allowed"));
    }

    @Test
    public void unknownOrderAnswersNothing() {
        // An unknown command gives a null cursor, not an empty one.
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.samsung.SMT.LanguageProvider"), new String[]{"nothing"}, null, null, null));
    }
}
