/*
 * Finds a configuration file in the folder given by CHelper's SMT_SYSTEM_PATH and reads
 * tab-separated key/value pairs from named sections of it. The constructor runs searchConfigFile
 * once. That method asks getPriority for the <PRIORITY> value of each file whose name contains
 * "samsungtts_config_" and stores the chosen path in mConfigFilePath. getConfig reopens that file
 * on every call and returns the first matching value, or an empty string when no file was chosen,
 * the key is absent or reading fails.
 */
package com.samsung.SMT.mgr;

import com.samsung.SMT.util.CHelper;
import com.samsung.SMT.util.CLog;
import com.samsung.SMT.util.CString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

public class ConfigMgr {
    /**
     * Stays empty when no candidate file was found or the search threw, which makes getConfig
     * return "" at once.
     */
    private String mConfigFilePath = "";


    public ConfigMgr() {
        mConfigFilePath = searchConfigFile();
    }

    private int getPriority(File f) {
        int prio = -1;
        try {
            if (f.isFile()) {
                FileInputStream istream = null;
                BufferedReader br = null;
                InputStreamReader isr = null;
                try {
                    istream = new FileInputStream(f);
                    isr = new InputStreamReader(istream, StandardCharsets.UTF_8);
                    br = new BufferedReader(isr);

                    while (true) {
                        String fileData = br.readLine();
                        if (fileData == null) {
                            break;
                        }
                        // A <PRIORITY> line placed after <CONFIG_END> is never seen, so such a
                        // file reports -1.
                        if (fileData.equals("<CONFIG_END>") == true) {
                            break;
                        }

                        // StringTokenizer treats each character of the delimiter string as a
                        // separator, so this splits the line on spaces.
                        StringTokenizer st = new StringTokenizer(fileData, "    ");
                        if (st.hasMoreTokens()) {
                            String token1 = st.nextToken();
                            if (token1.equals("<PRIORITY>")) {
                                // If the number is missing or not an integer, the exception is
                                // caught below and prio stays -1.
                                prio = Integer.parseInt(st.nextToken());
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (br != null) {
                    br.close();
                }

                if (istream != null) {
                    istream.close();
                }

                if (isr != null) {
                    isr.close();
                }
            }
        } catch (Exception e) {
            CLog.e("getPriority() - error = " + e.getMessage());
        }

        return prio;
    }

    private String searchConfigFile() {
        String defaultPath = "";
        try {
            String file_path = CHelper.get().SMT_SYSTEM_PATH();
            File curFolder = new File(file_path);

            String file_name;
            if (curFolder.isDirectory()) {
                File files[] = curFolder.listFiles();
                int priority = -1;
                // Example: files A(3), B(1), C(-1) in that order. A is taken because priority is
                // still -1, B replaces it since 3 > 1, and C is skipped because its value is -1.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        file_name = files[i].getName();
                        if(file_name.contains("samsungtts_config_")) {
                            int cur_prio = getPriority(files[i]);

                            // the config file with the lowest priority value wins; one without a
                            // priority (-1) only when no other is found
                            if (priority == -1 || (cur_prio != -1 && priority > cur_prio)) {
                                defaultPath = files[i].toString();
                                priority = cur_prio;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return defaultPath;
    }

    public String getConfig(String section, String key) {
        String data = "";
        if(CString.isNullorEmpty(mConfigFilePath)) {
            return data;
        }

        FileInputStream istream = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            File f = new File(mConfigFilePath);

            if (f.isFile()) {
                istream = new FileInputStream(f);

                isr = new InputStreamReader(istream, StandardCharsets.UTF_8);
                br = new BufferedReader(isr);

                String sectionTag = "<" + section + ">";
                String sectionCloseTag = "</" + section + ">";

                while (true) {
                    String fileData = br.readLine();
                    if (fileData == null) {
                        break;
                    }
                    if (fileData.equals("<CONFIG_END>") == true) {
                        break;
                    }

                    // The tag must fill the whole line exactly, with no surrounding spaces.
                    if (fileData.equals(sectionTag)) {
                        while (true) {
                            fileData = br.readLine();
                            // If the file ends before the closing tag, readLine returns null and
                            // the exception is caught below, leaving data empty.
                            if (fileData.equals(sectionCloseTag)) {
                                break;
                            }
                            // Only the first two tab-separated tokens count. "rate\t1.0" with key
                            // "rate" yields "1.0", and a value cannot itself contain a tab.
                            StringTokenizer st = new StringTokenizer(fileData, "\t");
                            String token1 = st.nextToken();
                            if (token1.equals(key)) {
                                data = st.nextToken();
                                break;
                            }
                        }
                    }

                    // While nothing is found, scanning continues, so a later section with the same
                    // name can still supply the key.
                    if (data.equals("") != true) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These closes run whether or not reading succeeded, so the streams are released on every
        // path after opening.
        try {
            if (br != null) {
                br.close();
            }

            if (istream != null) {
                istream.close();
            }

            if (isr != null) {
                isr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
