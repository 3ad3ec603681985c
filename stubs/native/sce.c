/*
 * Stand-in for the SCE engine (libsce), which can't be had: the six native methods of
 * com.lansario.scloud.SceAgent. startService keeps the "port" of its parameter string (6990 when
 * there is none) and hands out a handle; the version is this stand-in's; a play URL points at the
 * local port. It streams nothing. Built by the Maven build with the machine's gcc.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jlong handle;
static jlong port;

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nStartService(JNIEnv *env, jobject self, jstring param) {
    const char *text = param ? (*env)->GetStringUTFChars(env, param, NULL) : NULL;
    const char *found = text ? strstr(text, "port=") : NULL;
    while (found && found != text && found[-1] != '&' && found[-1] != '?') {
        found = strstr(found + 1, "port=");
    }
    port = found ? atol(found + 5) : 6990;
    if (text) {
        (*env)->ReleaseStringUTFChars(env, param, text);
    }
    return port > 0 ? ++handle : 0;
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nGetVersionCode(JNIEnv *env, jobject self) {
    return 1;
}

JNIEXPORT jstring JNICALL Java_com_lansario_scloud_SceAgent_nGetVersionName(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "1.0.0-standin");
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nStopService(JNIEnv *env, jobject self, jlong h) {
    if (h != handle || port == 0) {
        return -1;
    }
    port = 0;
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_lansario_scloud_SceAgent_nGetPlayUrl(JNIEnv *env, jobject self, jstring playId, jstring param) {
    const char *id = (*env)->GetStringUTFChars(env, playId, NULL);
    const char *extra = param ? (*env)->GetStringUTFChars(env, param, NULL) : "";
    size_t size = strlen(id) + strlen(extra) + 64;
    char *url = malloc(size);
    snprintf(url, size, "http://127.0.0.1:%ld/play?id=%s&%s", (long) port, id, extra);
    (*env)->ReleaseStringUTFChars(env, playId, id);
    if (param) {
        (*env)->ReleaseStringUTFChars(env, param, extra);
    }
    jstring result = (*env)->NewStringUTF(env, url);
    free(url);
    return result;
}

JNIEXPORT jlong JNICALL Java_com_lansario_scloud_SceAgent_nGetServicePort(JNIEnv *env, jobject self, jlong h) {
    return h == handle ? port : 0;
}
