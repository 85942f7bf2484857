package manager;

import android.os.ParcelFileDescriptor;

import com.samsung.SMT.ref.VoiceDataInfo;
import com.samsung.SMT.ref.VoiceEntry;
import com.samsung.SMT.util.LocaleHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import callback.UpdateCallback;

/** Downloads newer voice data into the vdata folder: its worker and who hears of each result. */
public class VoiceDownloader {
    private static final VoiceDownloader INSTANCE = new VoiceDownloader();

    public DownloadThread worker;
    public UpdateCallback callback;

    public static VoiceDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * The voice data downloaded for the voice (vdata_[variant]_[api]_[ll-CC] in the vdata folder),
     * opened for its engine.
     */
    public ArrayList<VoiceDataInfo> getDataInfos(VoiceEntry entry) {
        ArrayList<VoiceDataInfo> infos = new ArrayList<>();
        String tag = LocaleHelper.get().convertISOLanguageCodes(entry.language) + "-"
                + LocaleHelper.get().convertISOCountryCodes(entry.country);
        File[] files = VdataManager.getInstance().vdataPath == null ? null : new File(VdataManager.getInstance().vdataPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith("vdata_" + entry.getVariant().toLowerCase() + "_") && name.endsWith("_" + tag)) {
                try {
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    VoiceDataInfo info = new VoiceDataInfo();
                    info.setFDInfo(fd.detachFd(), 0L, file.length());
                    info.setFileInfo(file.getPath());
                    infos.add(info);
                } catch (IOException e) {
                    // a file that cannot be opened is left out
                }
            }
        }
        return infos;
    }
}
