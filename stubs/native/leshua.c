/*
 * Stands in for the native library "leshua" that com.ixdevo.android.leshua.Device loads (no
 * build of it is in the tree). Only the natives the app calls: nativeFunction0 (new handle),
 * nativeFunction3 (version-check body) and nativeFunction10021 (PIN encoding). They use the packet
 * format documented in com.ixdevo.android.lepos.Device: a field is an int32 little-endian length
 * and its bytes, ints as decimal text; the local key is ASCII "LOCALKEY".
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libleshua.so leshua.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_DEVICES 16

static const char LOCAL_KEY[] = "LOCALKEY";
static int device_types[MAX_DEVICES];
static int device_count;

static int check_device(JNIEnv *env, jint device)
{
    if (device < 1 || device > device_count) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "unknown device handle");
        return 0;
    }
    return 1;
}

static void put_field(unsigned char *out, size_t *pos, const char *bytes, int length)
{
    out[(*pos)++] = (unsigned char) length;
    out[(*pos)++] = (unsigned char) (length >> 8);
    out[(*pos)++] = (unsigned char) (length >> 16);
    out[(*pos)++] = (unsigned char) (length >> 24);
    if (length > 0) {
        memcpy(out + *pos, bytes, (size_t) length);
        *pos += (size_t) length;
    }
}

/* Returns the handle (1, 2, ...) that the other natives take back; type is the app type. */
JNIEXPORT jint JNICALL Java_com_ixdevo_android_leshua_Device_nativeFunction0(JNIEnv *env, jclass cls, jint type)
{
    if (device_count >= MAX_DEVICES) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "too many devices");
        return 0;
    }
    device_types[device_count++] = type;
    return device_count;
}

/* Field list (user name or null, app version). */
JNIEXPORT jbyteArray JNICALL Java_com_ixdevo_android_leshua_Device_nativeFunction3(JNIEnv *env, jclass cls, jint device, jstring plain, jint version)
{
    if (!check_device(env, device)) {
        return NULL;
    }
    const char *name = plain == NULL ? NULL : (*env)->GetStringUTFChars(env, plain, NULL);
    int name_length = name == NULL ? -1 : (int) strlen(name);
    char number[16];
    int number_length = snprintf(number, sizeof number, "%d", (int) version);
    size_t size = 8 + (name_length > 0 ? (size_t) name_length : 0) + (size_t) number_length;
    unsigned char *out = malloc(size);
    size_t pos = 0;
    put_field(out, &pos, name, name_length);
    put_field(out, &pos, number, number_length);
    if (name != NULL) {
        (*env)->ReleaseStringUTFChars(env, plain, name);
    }
    jbyteArray result = (*env)->NewByteArray(env, (jsize) pos);
    (*env)->SetByteArrayRegion(env, result, 0, (jsize) pos, (const jbyte *) out);
    free(out);
    return result;
}

/* Upper-case hex of the PIN's bytes, each XORed with the repeating local key. */
JNIEXPORT jstring JNICALL Java_com_ixdevo_android_leshua_Device_nativeFunction10021(JNIEnv *env, jclass cls, jint device, jstring pin)
{
    static const char HEX[] = "0123456789ABCDEF";
    if (!check_device(env, device) || pin == NULL) {
        return NULL;
    }
    const char *plain = (*env)->GetStringUTFChars(env, pin, NULL);
    size_t length = strlen(plain);
    size_t key_length = strlen(LOCAL_KEY);
    char *hex = malloc(length * 2 + 1);
    for (size_t i = 0; i < length; i++) {
        unsigned char b = (unsigned char) plain[i] ^ (unsigned char) LOCAL_KEY[i % key_length];
        hex[2 * i] = HEX[b >> 4];
        hex[2 * i + 1] = HEX[b & 15];
    }
    hex[length * 2] = 0;
    (*env)->ReleaseStringUTFChars(env, pin, plain);
    jstring result = (*env)->NewStringUTF(env, hex);
    free(hex);
    return result;
}
