package manager;

import android.content.SharedPreferences;

import com.samsung.SMT.ref.ArtifactInfo;
import com.samsung.android.phoebus.assets.AssetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayDeque;

import util.Log2;

/**
 * Downloads the artifacts added to it, one after another, into the vdata folder as their vdata
 * names. A file whose SHA-256 matches the artifact's checksum is kept and its version recorded
 * (PrefStore.getPrefs(3), under the artifact's name); another is deleted. Each result goes to the
 * downloader's callback. The thread ends when nothing is left.
 */
public class DownloadThread extends Thread {
    private final VoiceDownloader downloader;
    private final ArrayDeque<ArtifactInfo> queue = new ArrayDeque<>();

    public DownloadThread(VoiceDownloader downloader) {
        super("DownloadThread");
        this.downloader = downloader;
    }

    public synchronized void add(ArtifactInfo artifact) {
        queue.add(artifact);
    }

    private synchronized ArtifactInfo next() {
        return queue.poll();
    }

    @Override
    public void run() {
        for (ArtifactInfo artifact; (artifact = next()) != null; ) {
            boolean result = download(artifact);
            if (downloader.callback != null) {
                downloader.callback.onUpdated(VdataManager.getInstance().context, artifact, result);
            }
        }
    }

    private static boolean download(ArtifactInfo artifact) {
        File folder = new File(VdataManager.getInstance().vdataPath);
        File file = new File(folder, artifact.buildVdataName());
        if (!folder.isDirectory() && !folder.mkdirs() || !AssetUtils.download(artifact.url, file)) {
            return false;
        }
        if (!artifact.matchesChecksum(sha256(file))) {
            Log2.warn("checksum mismatch : %s", artifact.getIdentifier());
            file.delete();
            return false;
        }
        SharedPreferences versions = PrefStore.getInstance().getPrefs(3);
        versions.edit().putInt(artifact.buildName(), artifact.getVersionCode()).commit();
        return true;
    }

    /** Hex SHA-256 of the file, or "" when it cannot be read. */
    static String sha256(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
