/*
 * Stand-in for the app's native library "verification-lib", which cannot be had here.
 * It decodes nothing: Utils.method01 gives back its argument.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_melvebex_app_utils_Utils_method01(JNIEnv *env, jclass cls, jstring data) {
    return data;
}
