/*
 * Stand-in for the Windows library WiRapi.dll, the licence dongle interface that
 * jp.co.pelvalix.swc.plaf.wapi.ni.WiRapi loads. There is no dongle here and no key: every call
 * refuses, so no licence check passes.
 */
#include <jni.h>

#define FN(name) Java_jp_co_pelvalix_swc_plaf_wapi_ni_WiRapi_##name

JNIEXPORT jlong JNICALL FN(JL_1NEW)(JNIEnv *env, jclass c, jstring path, jint function)
{
    return 0;
}

JNIEXPORT jlong JNICALL FN(JL_1NEW_1XPATH)(JNIEnv *env, jclass c, jint function)
{
    return 0;
}

JNIEXPORT jint JNICALL FN(JL_1DELETE)(JNIEnv *env, jclass c, jlong handle)
{
    return -1;
}

JNIEXPORT jboolean JNICALL FN(JL_1HasMyDongle)(JNIEnv *env, jclass c, jlong handle)
{
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(JL_1IsMaster)(JNIEnv *env, jclass c, jlong handle)
{
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL FN(JL_1CompareKey)(JNIEnv *env, jclass c, jlong handle)
{
    return -1;
}

JNIEXPORT jint JNICALL FN(JL_1GetDEMO)(JNIEnv *env, jclass c, jlong handle)
{
    return -1;
}

JNIEXPORT jint JNICALL FN(JL_1GetCurrentDongleDetail)(JNIEnv *env, jclass c, jlong handle, jobject detail)
{
    return -1;
}

JNIEXPORT jstring JNICALL FN(JL_1GetVersion)(JNIEnv *env, jclass c, jlong handle)
{
    return NULL;
}
