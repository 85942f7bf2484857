/*
 * Stand-in for the PowerTTS native engine (libsamsungxtts.so), which can't be had here. It
 * implements the natives of com.samsung.SMT.engine.PowerTTS and makes 16-bit mono PCM that
 * follows its input: each character of the text lasts 60 ms at rate 100 (shorter when faster),
 * and sounds a tone picked from the character's code, raised or lowered by the pitch (100 is
 * normal). It reports its own sampling rate and version. It synthesizes no speech.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define SAMPLING_RATE 22050
#define ENGINE_VERSION 1
#define FRAME_GENERATED 0
#define ALL_DONE 1

/* engines alive: each PowerTTS initializes once and terminates once */
static int initialized;
static int voice_loaded;
static int speed = 100;
static int pitch = 100;
static float volume = 100.0f;
static jchar *text;
static jsize text_length;
static long total_samples;
static long next_sample;
static double phase;
static jstring supervisor_text;

static void forget_text(void) {
    free(text);
    text = NULL;
    text_length = 0;
    total_samples = 0;
    next_sample = 0;
    phase = 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_initialize(JNIEnv *env, jobject self) {
    initialized++;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_terminate(JNIEnv *env, jobject self) {
    forget_text();
    if (initialized > 0 && --initialized == 0) {
        voice_loaded = 0;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_getVersion(JNIEnv *env, jobject self) {
    return ENGINE_VERSION;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_getSamplingRate(JNIEnv *env, jobject self) {
    return SAMPLING_RATE;
}

/* A preloaded voice is given by its data folder. */
JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_setLanguage(JNIEnv *env, jobject self, jstring path) {
    if (!initialized || path == NULL || (*env)->GetStringLength(env, path) == 0) {
        return -1;
    }
    voice_loaded = 1;
    return 0;
}

/* A downloaded voice is given by open files (VoiceDataInfo); their data is not read. */
JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_setLanguageWithFD(JNIEnv *env, jobject self, jobjectArray infos) {
    if (!initialized || infos == NULL || (*env)->GetArrayLength(env, infos) == 0) {
        return -1;
    }
    voice_loaded = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_setParameters(JNIEnv *env, jobject self,
        jint new_speed, jint new_pitch, jfloat volume_gain, jint model_define) {
    speed = new_speed > 0 ? new_speed : 100;
    pitch = new_pitch > 0 ? new_pitch : 100;
    volume = volume_gain;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_speak(JNIEnv *env, jobject self, jstring input) {
    forget_text();
    if (!voice_loaded || input == NULL) {
        return -1;
    }
    text_length = (*env)->GetStringLength(env, input);
    text = malloc(sizeof(jchar) * (text_length + 1));
    (*env)->GetStringRegion(env, input, 0, text_length, text);
    total_samples = (long) text_length * SAMPLING_RATE * 60 / 1000 * 100 / speed;
    return 0;
}

/* Fills the buffer with the next samples; ALL_DONE once the text has been spoken. */
JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_PowerTTS_getSynthesizedData(JNIEnv *env, jobject self, jbyteArray data) {
    jsize size = (*env)->GetArrayLength(env, data);
    if (next_sample >= total_samples) {
        return ALL_DONE;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    long per_char = total_samples / text_length;
    for (jsize i = 0; i + 1 < size; i += 2) {
        short sample = 0;
        if (next_sample < total_samples) {
            jchar c = text[next_sample / per_char < text_length ? next_sample / per_char : text_length - 1];
            double hz = 110.0 * pow(2.0, (c % 24) / 12.0) * pitch / 100.0;
            phase += 2 * M_PI * hz / SAMPLING_RATE;
            sample = (short) (sin(phase) * 80.0 * volume);
            next_sample++;
        }
        bytes[i] = (jbyte) (sample & 0xff);
        bytes[i + 1] = (jbyte) ((sample >> 8) & 0xff);
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
    return FRAME_GENERATED;
}

/* Text normalisation: the text is taken as one utterance. */
JNIEXPORT void JNICALL Java_com_samsung_SMT_engine_PowerTTS_supervisor_1InputText(JNIEnv *env, jobject self,
        jstring input, jstring language, jstring country) {
    if (supervisor_text != NULL) {
        (*env)->DeleteGlobalRef(env, supervisor_text);
    }
    supervisor_text = input == NULL ? NULL : (*env)->NewGlobalRef(env, input);
}

JNIEXPORT jboolean JNICALL Java_com_samsung_SMT_engine_PowerTTS_supervisor_1GetUtterance(JNIEnv *env, jobject self,
        jobjectArray out, jboolean enable_name) {
    if (supervisor_text == NULL) {
        return JNI_FALSE;
    }
    (*env)->SetObjectArrayElement(env, out, 0, supervisor_text);
    (*env)->DeleteGlobalRef(env, supervisor_text);
    supervisor_text = NULL;
    return JNI_TRUE;
}
