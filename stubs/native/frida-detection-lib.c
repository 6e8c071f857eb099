/*
 * Stand-in for the app's native library "frida-detection-lib", which cannot be had here.
 * Utils loads it in its static initialiser; no native method of Utils lives in it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
