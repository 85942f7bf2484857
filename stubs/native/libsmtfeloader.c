/*
 * Stand-in for the text front end (libsmtfeloader.so), which can't be had here. It implements the
 * natives of com.samsung.SMT.engine.FrontEnd: normalisation trims the text, collapses its spaces,
 * lowers ASCII capitals and spells digits out in English; G2P turns each ASCII letter into an
 * upper-case symbol and any other character into U+XXXX, symbols separated by spaces and words
 * by " | ". Handles count from 1; 0 and negative codes are failures.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FRONT_END_VERSION 1

static const char *DIGITS[] = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
static jlong next_handle = 1;

JNIEXPORT jlong JNICALL Java_com_samsung_SMT_engine_FrontEnd_initialize(JNIEnv *env, jobject self, jint id) {
    return next_handle++;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_FrontEnd_terminate(JNIEnv *env, jobject self, jlong handle) {
    return handle > 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_FrontEnd_getVersion(JNIEnv *env, jobject self, jlong handle) {
    return handle > 0 ? FRONT_END_VERSION : -1;
}

JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_FrontEnd_loadEngine(JNIEnv *env, jobject self, jlong handle, jstring path) {
    return handle > 0 && path != NULL && (*env)->GetStringLength(env, path) > 0 ? 0 : -1;
}

/* The voice's data files come as open files (VoiceDataInfo); their data is not read. */
JNIEXPORT jint JNICALL Java_com_samsung_SMT_engine_FrontEnd_setLanguage(JNIEnv *env, jobject self, jlong handle, jobjectArray infos) {
    return handle > 0 && infos != NULL && (*env)->GetArrayLength(env, infos) > 0 ? 0 : -1;
}

/* Appends an ASCII text to a UTF-16 buffer. */
static jsize put(jchar *out, jsize at, const char *text) {
    for (; *text; text++) {
        out[at++] = (jchar) *text;
    }
    return at;
}

JNIEXPORT jstring JNICALL Java_com_samsung_SMT_engine_FrontEnd_normalize(JNIEnv *env, jobject self, jlong handle, jstring input) {
    if (handle <= 0 || input == NULL) {
        return NULL;
    }
    jsize length = (*env)->GetStringLength(env, input);
    const jchar *in = (*env)->GetStringChars(env, input, NULL);
    jchar *out = malloc(sizeof(jchar) * (length * 7 + 1));
    jsize at = 0;
    int space = 0;
    for (jsize i = 0; i < length; i++) {
        jchar c = in[i];
        if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
            space = at > 0;
            continue;
        }
        if (space) {
            out[at++] = ' ';
            space = 0;
        }
        if (c >= '0' && c <= '9') {
            if (at > 0 && out[at - 1] != ' ') {
                out[at++] = ' ';
            }
            at = put(out, at, DIGITS[c - '0']);
            space = i + 1 < length;
        } else {
            out[at++] = (c >= 'A' && c <= 'Z') ? (jchar) (c - 'A' + 'a') : c;
        }
    }
    (*env)->ReleaseStringChars(env, input, in);
    jstring result = (*env)->NewString(env, out, at);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_samsung_SMT_engine_FrontEnd_g2p(JNIEnv *env, jobject self, jlong handle, jstring input) {
    if (handle <= 0 || input == NULL) {
        return NULL;
    }
    jsize length = (*env)->GetStringLength(env, input);
    const jchar *in = (*env)->GetStringChars(env, input, NULL);
    jchar *out = malloc(sizeof(jchar) * (length * 8 + 1));
    jsize at = 0;
    char symbol[16];
    for (jsize i = 0; i < length; i++) {
        jchar c = in[i];
        if (c == ' ') {
            if (at > 0 && i + 1 < length && in[i + 1] != ' ') {
                at = put(out, at, " |");
            }
            continue;
        }
        if (at > 0) {
            out[at++] = ' ';
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            out[at++] = (c >= 'a') ? (jchar) (c - 'a' + 'A') : c;
        } else {
            snprintf(symbol, sizeof symbol, "U+%04X", c);
            at = put(out, at, symbol);
        }
    }
    (*env)->ReleaseStringChars(env, input, in);
    jstring result = (*env)->NewString(env, out, at);
    free(out);
    return result;
}
