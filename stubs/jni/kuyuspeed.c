/*
 * Stand-in for the native speed library libkuyuspeed.so, a device hook that can't be had.
 * Built by the build with gcc for the machine that runs it: init does nothing, setSpeed keeps
 * the level and answers true.
 */
#include <jni.h>

static jint speed_level;

JNIEXPORT void JNICALL Java_com_calrolio_speed_Speed_init(JNIEnv *env, jclass clazz, jobject context)
{
}

JNIEXPORT jboolean JNICALL Java_com_calrolio_speed_Speed_setSpeed(JNIEnv *env, jclass clazz, jint level)
{
    speed_level = level;
    return JNI_TRUE;
}
