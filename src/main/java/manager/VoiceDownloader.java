package manager;

import callback.UpdateCallback;

/** Downloads newer voice data into the vdata folder: its worker and who hears of each result. */
public class VoiceDownloader {
    private static final VoiceDownloader INSTANCE = new VoiceDownloader();

    public DownloadThread worker;
    public UpdateCallback callback;

    public static VoiceDownloader getInstance() {
        return INSTANCE;
    }
}
