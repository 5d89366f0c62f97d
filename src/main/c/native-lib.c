/* native-lib: the native methods of com.sf.flat.support.utils.XFramework. */
#include <jni.h>
#include <stdio.h>

#define TAG_GEN_UUID 2

/* XFramework.get(int tag): for TAG_GEN_UUID a newly generated (version 4) UUID string; null otherwise. */
JNIEXPORT jstring JNICALL Java_com_sf_flat_support_utils_XFramework_get(JNIEnv *env, jclass clazz, jint tag) {
    unsigned char b[16];
    char text[37];
    FILE *random;
    size_t got;

    if (tag != TAG_GEN_UUID) {
        return NULL;
    }
    random = fopen("/dev/urandom", "rb");
    if (random == NULL) {
        return NULL;
    }
    got = fread(b, 1, sizeof(b), random);
    fclose(random);
    if (got != sizeof(b)) {
        return NULL;
    }
    b[6] = (b[6] & 0x0f) | 0x40;
    b[8] = (b[8] & 0x3f) | 0x80;
    snprintf(text, sizeof(text),
             "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
             b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7],
             b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
    return (*env)->NewStringUTF(env, text);
}
