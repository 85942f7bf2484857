/*
 * Builds the text of the licence screen: each bundled library's name on its own line, then a blank
 * line and one shared Apache 2.0 notice.
 */
package com.samsung.SMT.common;

/**
 * The notices of the open source libraries this app ships, shown on the licence screen.
 */
public class LicenseText {
    /**
     * The class keeps no state, so getInstance always returns this one object.
     */
    private static final LicenseText INSTANCE = new LicenseText();

    private static final String[] APACHE_2_LIBRARIES = {
            "AndroidX AppCompat", "AndroidX Preference", "AndroidX Fragment", "AndroidX Core",
            "AndroidX Activity", "AndroidX Lifecycle", "AndroidX SavedState", "AndroidX RecyclerView",
            "Android Support Annotations"};

    private static final String APACHE_2 =
            "Copyright The Android Open Source Project\n\n"
            + "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use this "
            + "file except in compliance with the License. You may obtain a copy of the License at\n\n"
            + "    http://www.apache.org/licenses/LICENSE-2.0\n\n"
            + "Unless required by applicable law or agreed to in writing, software distributed under "
            + "the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF "
            + "ANY KIND, either express or implied. See the License for the specific language "
            + "governing permissions and limitations under the License.";

    public static LicenseText getInstance() {
        return INSTANCE;
    }

    public String getText() {
        // The text is rebuilt on each call. With the nine names, the result starts with nine
        // lines, each ended by '\n'. The extra '\n' appended before the notice leaves a blank line
        // between the list and the notice.
        StringBuilder text = new StringBuilder();
        for (String library : APACHE_2_LIBRARIES) {
            text.append(library).append('\n');
        }
        return text.append('\n').append(APACHE_2).toString();
    }
}
