/*
 * Stand-in for the native library jniMainKeyGen (libjniMainKeyGen.so) that
 * kal.FlightInfo.common.util.KeyGenerator loads. It gives the app's secret key: 32 hex digits
 * derived from the fully qualified name of the calling class, so every build and every run gets
 * the same key. Digits 1-16 are the FNV-1a 64-bit hash of the name, digits 17-32 the FNV-1a
 * 64-bit hash of the name followed by "#key", both as lower-case hex.
 * Built by the Maven build (pom.xml, antrun at the compile phase) into target/native.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static unsigned long long fnv1a64(const char *text, const char *suffix) {
    unsigned long long hash = 14695981039346656037ULL;
    const char *parts[2] = { text, suffix };
    for (int p = 0; p < 2; p++) {
        for (const unsigned char *c = (const unsigned char *) parts[p]; *c; c++) {
            hash ^= *c;
            hash *= 1099511628211ULL;
        }
    }
    return hash;
}

JNIEXPORT jstring JNICALL
Java_kal_FlightInfo_common_util_KeyGenerator_getJniKey(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jclass classClass = (*env)->GetObjectClass(env, cls);
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, cls, getName);
    if (name == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char key[33];
    snprintf(key, sizeof key, "%016llx%016llx", fnv1a64(chars, ""), fnv1a64(chars, "#key"));
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return (*env)->NewStringUTF(env, key);
}
