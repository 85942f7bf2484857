package callback;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.SMT.ref.ArtifactInfo;

import util.Log2;

/**
 * Tells the one who asked for an update how each artifact ended, through the artifact's
 * PendingIntent: extras "type" (what was updated; 19 is voice data), "artifact" (its identifier)
 * and "result" (true when it was downloaded, checked and recorded).
 */
public class UpdateCallback {
    public final int type;

    public UpdateCallback(int type) {
        this.type = type;
    }

    public void onUpdated(Context context, ArtifactInfo artifact, boolean result) {
        Log2.info("update %s : %s", artifact.getIdentifier(), result);
        if (artifact.pendingIntent == null) {
            return;
        }
        Intent answer = new Intent().putExtra("type", type).putExtra("artifact", artifact.getIdentifier())
                .putExtra("result", result);
        try {
            artifact.pendingIntent.send(context, 0, answer);
        } catch (PendingIntent.CanceledException e) {
            Log2.warn("callback was canceled : %s", artifact.getIdentifier());
        }
    }
}
