/*
 * Runs one job's asset check. It reads the job's transient extras for an optional client filter
 * and for the asker. It builds a request item for each valid matching module of the asset_info
 * XML, sends them in one server call and turns each returned artifact into JSON. The resulting
 * array is broadcast to this app's own package. The constructor stores the context, the job
 * parameters and the callback, and run hands the same parameters back to that callback when the
 * work ends.
 */
package assetcheck;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemProperties;

import com.samsung.SMT.R;
import com.samsung.SMT.ref.ArtifactInfo;
import com.samsung.android.phoebus.assets.AssetRequestHeader;
import com.samsung.android.phoebus.assets.AssetUtils;
import com.samsung.android.phoebus.assets.data.ModuleInfo;
import com.samsung.android.phoebus.assets.data.request.ResourceRequestItem;
import com.samsung.android.phoebus.assets.data.response.Artifacts;
import com.samsung.android.phoebus.assets.data.response.AssetInfoResponse;

import java.util.ArrayList;
import java.util.List;

import manager.PackageCheck;

import org.json.JSONArray;
import org.json.JSONException;

import util.DispatchCallback;
import util.Log2;

/**
 * Asks the asset server for the artifacts of this app's voice modules (res/xml/asset_info, those
 * of the job's client type when it has one) and reports them in the broadcast REMOTE_ASSETS_INFO
 * (extras "artifacts", a JSON array, and the asker's "callback_pending_intent"). The server's
 * address is the system property debug.smt.assets.url, else AssetUtils.URL.
 */
public class AssetCheckTask implements Runnable {
    public static final String ACTION_REMOTE_ASSETS_INFO = "com.samsung.android.utils.asset.action.REMOTE_ASSETS_INFO";
    public static final String URL_PROPERTY = "debug.smt.assets.url";

    private final Context context;
    private final JobParameters parameters;
    private final DispatchCallback callback;

    public AssetCheckTask(Context context, JobParameters parameters, DispatchCallback callback) {
        this.context = context;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The finally block calls callback.dispatch on every return path of check, including its
        // early returns and any exception. It passes false in every case.
        try {
            check();
        } finally {
            callback.dispatch(parameters, false);
        }
    }

    private void check() {
        Bundle extras = parameters.getTransientExtras();
        // With no extras or no client_type string, clientType stays null. Then every valid module
        // passes the filter below, and the header's type becomes "tts".
        String clientType = extras == null ? null : extras.getString("client_type");
        List<ResourceRequestItem> items = new ArrayList<>();
        for (ModuleInfo module : ModuleInfo.parseModuleInfo(context, R.xml.asset_info)) {
            if (module.isValid() && (clientType == null || clientType.equals(module.getClientType()))) {
                items.add(new ResourceRequestItem(module));
            }
        }
        // When no module matches, nothing is sent to the server and nothing is broadcast.
        if (items.isEmpty()) {
            Log2.warn("No module to check for %s", clientType);
            return;
        }
        String packageName = context.getPackageName();
        PackageCheck check = PackageCheck.getInstance();
        AssetRequestHeader header = new AssetRequestHeader.Builder(clientType == null ? "tts" : clientType, packageName,
                check.versionName, PackageCheck.getSignatureHash(context, packageName), "").build();
        // The property is read on each run, so setting it sends the request to another server in
        // place of AssetUtils.URL.
        AssetInfoResponse response = AssetUtils.get(SystemProperties.get(URL_PROPERTY, AssetUtils.URL), header, items);
        // If the response, its data or its artifact list is null, the check only logs and sends
        // nothing. The logged text is "no answer" when the response itself is null.
        if (response == null || response.getData() == null || response.getData().getArtifacts() == null) {
            Log2.warn("No artifacts : %s", response == null ? "no answer" : response.getError());
            return;
        }
        JSONArray artifacts = new JSONArray();
        // One JSONException stops the whole batch. Nothing is broadcast, not even the artifacts
        // already put into the array.
        try {
            for (Artifacts artifact : response.getData().getArtifacts()) {
                ArtifactInfo info = new ArtifactInfo();
                info.moduleName = artifact.getResourceModuleType();
                info.locale = artifact.getLocale();
                // The server's id becomes the revision, its version becomes versionCode and its
                // link becomes url.
                info.revision = artifact.getId();
                info.versionCode = artifact.getVersion();
                info.url = artifact.getLink();
                info.checksum = artifact.getChecksum();
                artifacts.put(info.toJson());
            }
        } catch (JSONException e) {
            Log2.error("Invalid artifact : %s", e.getMessage());
            return;
        }
        Parcelable asker = extras == null ? null : extras.getParcelable("callback_pending_intent");
        // setPackage limits delivery to receivers in this app. The asker's PendingIntent is passed
        // back unchanged, or as null when there were no extras.
        context.sendBroadcast(new Intent(ACTION_REMOTE_ASSETS_INFO).setPackage(packageName)
                .putExtra("artifacts", artifacts.toString()).putExtra("callback_pending_intent", asker));
    }
}
