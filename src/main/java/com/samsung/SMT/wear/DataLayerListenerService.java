/*
 * Wear OS message listener that sends each incoming message to WearVoiceManager by its path. Two
 * paths ask for a language list to be sent back, and the third carries a UTF-8 JSON voice
 * selection that is parsed and handed to selectVoice. An empty path, or any other path, is
 * ignored.
 */
package com.samsung.SMT.wear;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import util.Log2;
import util.StringUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {

        // The message path alone picks the action; the payload is read only for the voice
        // selection path.
        String strNodeId = messageEvent.getPath();

        if (!StringUtils.isNotEmpty(strNodeId)) {
            return;
        }

        if (strNodeId.equals("/w_module_sec_watch_setting/general/languages/tts_downloadable_language_list")) {
            Log2.info("onMessageReceived: %s ", strNodeId);
            WearVoiceManager.getInstance().sendDownloadableLanguageList(getApplicationContext());
        } else if (strNodeId.equals("/w_module_sec_watch_setting/general/languages/tts_language_list")) {
            Log2.info("onMessageReceived: %s ", strNodeId);

            WearVoiceManager.getInstance().sendLanguageList(getApplicationContext());

        } else if (strNodeId.equals("/w_module_sec_watch_setting/general/languages/select_voice")) {
            Log2.info("onMessageReceived: %s ", strNodeId);

            // Starts empty so the error log below still has a value when no data arrived.
            String receivedMsg = "";
            JSONObject selectedVoice = null;

            // Missing data, empty text or malformed JSON all leave selectedVoice null and end in
            // the error log instead of a selection.
            if (messageEvent.getData() != null) {
                receivedMsg = new String(messageEvent.getData(), StandardCharsets.UTF_8);

                if (StringUtils.isNotEmpty(receivedMsg)) {
                    try {
                        selectedVoice = new JSONObject(receivedMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (selectedVoice != null) {
                Log2.info("selectedVoice = %s", selectedVoice.toString());
                WearVoiceManager.getInstance().selectVoice(getApplicationContext(), selectedVoice);
            } else {
                Log2.error("Invalid param = %s", receivedMsg);
            }
        }
    }

    @Override
    public void onCreate() {
        // Adds nothing beyond the base service setup.
        super.onCreate();
    }
}
