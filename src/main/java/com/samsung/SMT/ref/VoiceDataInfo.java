/*
 * Classifies voice data files by the suffix of their file name and checks that a directory tree
 * holds a complete set for one engine group. parseFileType and its internal variant map a name to
 * eFileType, and the three static sets list which types each EntrySource group (HMM, NN, UC)
 * accepts. filterVoiceDataFiles, findVoiceDataFiles and getVoiceDataFiles use those sets to select
 * paths. findCFG searches a tree for a config file and prefers the NN/UC kind. An instance
 * describes one opened file: setFileInfo sets its type, setFDInfo and setVersion fill the rest,
 * and toString reports them all.
 */
package com.samsung.SMT.ref;

import util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class VoiceDataInfo
{
    // voice data file types
    public static enum eFileType
    {
        /**
         * Returned when no name rule matches; as ordinal 0 it is also what toString prints before
         * setFileInfo is called.
         */
        UNKNOWN,

        DT,
        QS,
        AM,
        CFG,
        LNG,
        CART,
        PB,
        IVC,
        SKIPS,
        BIN,
        CACHE,
        /**
         * CFG_HMM and CFG_NN_UC are produced only by parseFileTypeInternal, which splits CFG by
         * name prefix; parseFileType itself returns plain CFG.
         */
        CFG_HMM,
        CFG_NN_UC,
    }

    // hmm file list
    private static final Set<eFileType> VoiceDataSet_HMM = new HashSet<>();

    // nn file list
    private static final Set<eFileType> VoiceDataSet_NN = new HashSet<>();

    // uc file list
    private static final Set<eFileType> VoiceDataSet_UC = new HashSet<>();


    /**
     * LNG belongs to all three groups, BIN to HMM and NN, and IVC and CFG_NN_UC to NN and UC, so
     * one file can be selected for more than one group.
     */
    static
    {
        VoiceDataSet_HMM.add(eFileType.LNG);
        VoiceDataSet_HMM.add(eFileType.AM);
        VoiceDataSet_HMM.add(eFileType.DT);
        VoiceDataSet_HMM.add(eFileType.QS);
        VoiceDataSet_HMM.add(eFileType.CART);
        VoiceDataSet_HMM.add(eFileType.PB);
        VoiceDataSet_HMM.add(eFileType.BIN);
        VoiceDataSet_HMM.add(eFileType.CFG_HMM);

        VoiceDataSet_NN.add(eFileType.LNG);
        VoiceDataSet_NN.add(eFileType.IVC);
        VoiceDataSet_NN.add(eFileType.BIN);
        VoiceDataSet_NN.add(eFileType.CACHE);
        VoiceDataSet_NN.add(eFileType.CFG_NN_UC);

        VoiceDataSet_UC.add(eFileType.LNG);
        VoiceDataSet_UC.add(eFileType.IVC);
        VoiceDataSet_UC.add(eFileType.SKIPS);
        VoiceDataSet_UC.add(eFileType.CFG_NN_UC);
    }

    /**
     * Re-parses every collected path with the internal parser and stops at the first match; an
     * empty list gives false.
     */
    private static boolean checkFile(eFileType type, ArrayList<String> filenames)
    {
        for (String filename : filenames) {
            if (parseFileTypeInternal(filename) == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Works on the names as given, without touching the file system, and keeps their order. Null
     * or empty input returns an empty list rather than null, and a null dataGroup makes the switch
     * throw NullPointerException.
     */
    public static ArrayList<String> filterVoiceDataFiles(String[] filenames, EntrySource dataGroup)
    {
        ArrayList<String> ret = new ArrayList<String>();

        if (filenames == null || filenames.length <= 0) {
            return ret;
        }

        for (String filename : filenames) {

            eFileType fileType = parseFileTypeInternal(filename);

            switch (dataGroup) {

                case HMM:
                    if (VoiceDataSet_HMM.contains(fileType)) {
                        ret.add(filename);
                    }
                    break;

                case NN:
                    if (VoiceDataSet_NN.contains(fileType)) {
                        ret.add(filename);
                    }
                    break;

                case UC:
                    if (VoiceDataSet_UC.contains(fileType)) {
                        ret.add(filename);
                    }
                    break;
            }
        }

        return ret;
    }

    /**
     * The NN/UC config is tried first, so a tree holding both kinds yields the file without the
     * smt prefix; null means neither kind was found or the search threw.
     */
    public static File findCFG(File rootDir)
    {
        File ret = findCFG_NN(rootDir);
        if (ret != null) {
            return ret;
        }
        else {
            return findCFG_HMM(rootDir);
        }
    }

    private static File findCFG_HMM(File rootDir)
    {
        File ret = null;
        try
        {
            // listFiles returns null for a plain file or an unreadable path, which leaves ret
            // null; the listing is taken up to three times per directory.
            if (rootDir != null && rootDir.listFiles() != null && rootDir.listFiles().length > 0)
            {
                // The search is depth first in listFiles order, which File leaves unspecified, so
                // with several matching files the one returned can vary, and a subdirectory listed
                // before a matching file in the same directory is searched first.
                for (File filename : rootDir.listFiles() )
                {
                    if (filename.isDirectory())
                    {
                        ret = findCFG_HMM(filename);
                        if (ret != null)
                        {
                            break;
                        }
                        continue;
                    }

                    eFileType fileType = parseFileTypeInternal(filename.getName());

                    if (fileType == eFileType.CFG_HMM)
                    {
                        ret = filename;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception during the walk, such as a SecurityException, discards a partial hit
            // and gives null.
            ret = null;
        }
        return ret;
    }

    private static File findCFG_NN(File rootDir)
    {
        File ret = null;
        try
        {
            if (rootDir != null && rootDir.listFiles() != null && rootDir.listFiles().length > 0)
            {
                // Same walk as findCFG_HMM, but matching CFG_NN_UC.
                for (File filename : rootDir.listFiles() )
                {
                    if (filename.isDirectory())
                    {
                        ret = findCFG_NN(filename);
                        if (ret != null)
                        {
                            break;
                        }
                        continue;
                    }

                    eFileType fileType = parseFileTypeInternal(filename.getName());

                    if (fileType == eFileType.CFG_NN_UC)
                    {
                        ret = filename;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ret = null;
        }
        return ret;
    }




    /**
     * Appends the absolute paths of matching files from the whole tree to the caller's list,
     * visiting every subdirectory instead of stopping at a first hit. Exceptions are swallowed, so
     * a failure leaves whatever had already been added.
     */
    private static void findVoiceDataFiles(File rootDir, EntrySource dataGroup, ArrayList<String> retVoiceDataFiles)
    {
        try
        {

            if (rootDir != null && rootDir.listFiles() != null && rootDir.listFiles().length > 0)
            {
                for (File filename : rootDir.listFiles() )
                {
                    if (filename.isDirectory())
                    {
                        findVoiceDataFiles(filename, dataGroup, retVoiceDataFiles);
                    }
                    else
                    {
                        eFileType fileType = parseFileTypeInternal(filename.getName());

                        switch (dataGroup)
                        {
                            case HMM:
                                if (VoiceDataSet_HMM.contains(fileType))
                                {
                                    retVoiceDataFiles.add(filename.getAbsolutePath());
                                }
                                break;

                            case UC:
                                if (VoiceDataSet_UC.contains(fileType))
                                {
                                    retVoiceDataFiles.add(filename.getAbsolutePath());
                                }
                                break;

                            case NN:
                                if (VoiceDataSet_NN.contains(fileType))
                                {
                                    retVoiceDataFiles.add(filename.getAbsolutePath());
                                }
                                break;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    // check voice data files
    public static ArrayList<String> getVoiceDataFiles(File rootDir, EntrySource dataGroup)
    {
        // Returns null, not an empty list, whenever a required type is missing, so callers must
        // check for null.
        ArrayList<String> ret = new ArrayList<>();

        findVoiceDataFiles(rootDir, dataGroup, ret);

        // LNG is required for every group; a null or empty root gives an empty list and therefore
        // null here.
        if (!checkFile(eFileType.LNG, ret))
        {
            return null;
        }

        switch (dataGroup)
        {
            // HMM needs AM, DT, QS and an smt-prefixed cfg; CART, PB and BIN are collected when
            // present but are optional.
            case HMM:
                if (!checkFile(eFileType.AM, ret))
                {
                    return null;
                }
                if (!checkFile(eFileType.DT, ret))
                {
                    return null;
                }
                if (!checkFile(eFileType.QS, ret))
                {
                    return null;
                }
                if (!checkFile(eFileType.CFG_HMM, ret))
                {
                    return null;
                }
                break;

            case NN:
                if (!checkFile(eFileType.IVC, ret))
                {
                    return null;
                }
                if (!checkFile(eFileType.CFG_NN_UC, ret))
                {
                    return null;
                }
                break;

            // UC needs the same two types as NN; SKIPS is collected but not required.
            case UC:
                if (!checkFile(eFileType.IVC, ret))
                {
                    return null;
                }
                if (!checkFile(eFileType.CFG_NN_UC, ret))
                {
                    return null;
                }
                break;


        }
        return ret;
    }

    /**
     * Compares against getType, which comes from parseFileType, so CFG_HMM and CFG_NN_UC never
     * match here; an entry whose setFileInfo was never called has a null type.
     */
    public static boolean isContainedFileType(ArrayList<VoiceDataInfo> voiceDataInfoList, eFileType fileType)
    {
        for (VoiceDataInfo it : voiceDataInfoList)
        {
            if (it.getType() == fileType)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches on the lowercased last path segment by suffix alone, with no dot required, and the
     * first rule that fits wins. For example "voice.am" and "program" both give AM, and
     * "cache.bin" gives BIN because the BIN suffix rule runs before the CACHE prefix rule.
     */
    public static eFileType parseFileType(String filename)
    {
        String name = new File(filename).getName().toLowerCase(StringUtils.LOCALE);

        if (name.endsWith(eFileType.DT.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.DT;
        }
        if (name.endsWith(eFileType.QS.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.QS;
        }
        if (name.endsWith(eFileType.AM.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.AM;
        }
        if (name.endsWith(eFileType.CART.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.CART;
        }
        if (name.endsWith(eFileType.PB.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.PB;
        }
        if (name.endsWith(eFileType.LNG.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.LNG;
        }
        if (name.endsWith(eFileType.BIN.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.BIN;
        }
        if (name.endsWith(eFileType.IVC.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.IVC;
        }
        if (name.endsWith(eFileType.SKIPS.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.SKIPS;
        }
        // cache files are matched by name prefix
        if (name.startsWith(eFileType.CACHE.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.CACHE;
        }
        // CFG is tested last, so "cache.cfg" gives CACHE here.
        if (name.endsWith(eFileType.CFG.name().toLowerCase(StringUtils.LOCALE)))
        {
            return eFileType.CFG;
        }

        return eFileType.UNKNOWN;
    }

    private static eFileType parseFileTypeInternal(String filename)
    {
        String name = new File(filename).getName().toLowerCase(StringUtils.LOCALE);

        // The cfg suffix is tested before any other rule, so "cache.cfg" gives CFG_NN_UC here
        // although parseFileType calls it CACHE. Case is ignored: "SMT_voice.CFG" gives CFG_HMM
        // and "voice.cfg" gives CFG_NN_UC.
        if (name.endsWith(eFileType.CFG.name().toLowerCase(StringUtils.LOCALE)))
        {
            if(name.startsWith("smt"))
            {
                return eFileType.CFG_HMM;
            }
            else
            {
                return eFileType.CFG_NN_UC;
            }

        }
        return parseFileType(filename);
    }

    /**
     * eType and type hold the same value, as an enum and as its ordinal, and both are set only by
     * setFileInfo; fd, offset and length are stored as setFDInfo receives them and are read back
     * only by getFD and toString.
     */
    private eFileType eType;
    private int fd;
    private long offset;
    private long length;
    private int version;
    private String filename;
    private int type;

    public int getFD()
    {
        return fd;
    }

    public eFileType getType()
    {
        return eType;
    }

    public int getVersion()
    {
        return version;
    }

    public void setFDInfo(int fd, long offset, long length)
    {
        this.fd = fd;
        this.offset = offset;
        this.length = length;
    }

    public void setFileInfo(String filename)
    {
        this.filename = filename;
        // Uses the public parser, so a cfg file is stored as CFG rather than CFG_HMM or CFG_NN_UC.
        type = (this.eType = parseFileType(filename)).ordinal();
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        // type defaults to 0, so an instance without setFileInfo prints UNKNOWN instead of
        // failing.
        return StringUtils.format("[type=%s][FD=%d][offset=%d][length=%d][version=%d][path=%s]", eFileType.values()[type].name(), fd, offset, length, version, filename);
    }
}
