/*
 * Exercises the preprocessing and synthesis services end to end through their IBinder. Each test
 * builds the service with Robolectric, binds it, and drives it only through Device.transact, which
 * packs a named call into a Parcel and turns the reply into text. Before each test, two language
 * packs signed with the app's key and one package with another key are installed, and then the app
 * restarts. Each test ends by unbinding and checking that the registry the binder held has emptied
 * its engine map.
 */
package com.samsung.SMT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.ttsservice.preprocess.PreProcessRegistry;
import com.samsung.android.ttsservice.preprocess.PreProcessService;
import com.samsung.android.ttsservice.synthesis.SynthesisRegistry;
import com.samsung.android.ttsservice.synthesis.SynthesisService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** The bound preprocessing and synthesis services, through their binders, with the stand-in front end and engine. */
public class BoundServicesTest extends AppTest {

    /**
     * restartApp comes after the installs, so the restarted app starts with all three packages
     * already present.
     */
    @Before
    public void installPacks() throws Exception {
        Device.installPackage("ko_kr_x01:version=4");
        Device.installPackage("en_us_x01");
        // An ordinary package with its own key; its uid is used below as the unauthorised caller.
        Device.installPackage("com.other.app:foreign");
        restartApp();
    }

    @Test
    public void preprocessingNormalisesAndConvertsForAuthorisedCallers() throws Exception {
        PreProcessService service = Robolectric.buildService(PreProcessService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        assertEquals("com.samsung.android.ttsservice.preprocess.IPreProcessService", binder.getInterfaceDescriptor());
        // The key is only checked to be an integer, possibly negative, while the status must be
        // exactly 0.
        assertTrue(Device.transact(binder, "engines").matches("\\[key=-?\\d+ status=0\\]"));
        // Normalisation lowercases, drops the leading, trailing and doubled spaces, and reads 42
        // digit by digit as "four two".
        assertEquals("call me at four two", Device.transact(binder, "tn", "eng-USA-x01", " Call  ME at 42 "));
        // The G2P answer spaces out each letter and marks the word break with "|".
        assertEquals("H I | A L L", Device.transact(binder, "g2p", "eng-USA-x01", "hi all"));
        assertTrue(Device.transact(binder, "versions").endsWith("engine=1 model=1"));
        // A voice with no installed pack replies with a null string, which transact turns into the
        // text "null".
        assertEquals("null", Device.transact(binder, "tn", "fra-FRA-x01", "bonjour"));

        // From here on, the binder sees the foreign-signed package as the caller, and the same
        // valid request also answers null.
        ShadowBinder.setCallingUid(RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo("com.other.app", 0).uid);
        assertEquals("null", Device.transact(binder, "tn", "eng-USA-x01", "hello"));

        // The registry is taken before unbinding, because the checks after onUnbind need to reach
        // it.
        PreProcessRegistry registry = (PreProcessRegistry) service.binder.registry;
        service.onUnbind(new Intent());
        assertTrue(registry.engineMap.isEmpty());
        // After unbinding, the engine map is empty and the voice map is dropped to null.
        assertNull(registry.voiceMap);
    }

    @Test
    public void synthesisSpeaksAVoiceAndUnbindReleasesTheEngine() throws Exception {
        SynthesisService service = Robolectric.buildService(SynthesisService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        // Rate and pitch are passed as 100 each; only the status, the 22050 sample rate and the
        // PCM length are compared.
        assertEquals("status=0 rate=22050 pcm=13280 bytes", Device.transact(binder, "synthesize", "kor-KOR-x01", "안녕하세요", "100", "100"));
        // Synthesis engines also report engine and model versions; model 4 here lines up with the
        // pack's version=4 install.
        assertEquals("[key=0 status=0 engine=1 model=4]", Device.transact(binder, "engines"));
        // An unknown variant fails with status -1 instead of throwing.
        assertTrue(Device.transact(binder, "synthesize", "kor-KOR-z09", "x", "100", "100").startsWith("status=-1"));

        SynthesisRegistry registry = (SynthesisRegistry) service.binder.registry;
        service.onUnbind(new Intent());
        assertTrue(registry.engineMap.isEmpty());
    }
}
