/*
 * Stand-in for the Windows library WiFC_Utilities.dll, which
 * jp.co.pelvalix.swc.plaf.wapi.ni.WiFC_Utilitiesj loads. This machine shares no disks: the disk
 * search finds none, a local path has no UNC form (it is returned as it is), and a UNC path names
 * no local folder (null), while a path that is not UNC is already local. The system folder is
 * "system" under the working directory.
 */
#include "jni_util.h"

#include <limits.h>
#include <stdio.h>
#include <unistd.h>

#define FN(name) Java_jp_co_pelvalix_swc_plaf_wapi_ni_WiFC_1Utilitiesj_##name

static int is_unc(const char *path)
{
    return (path[0] == '\\' && path[1] == '\\') || (path[0] == '/' && path[1] == '/');
}

JNIEXPORT jint JNICALL FN(NET_1New)(JNIEnv *env, jclass c)
{
    return 1;
}

JNIEXPORT void JNICALL FN(NET_1Delete)(JNIEnv *env, jclass c, jint handle)
{
}

JNIEXPORT jstring JNICALL FN(NET_1FindFirstDisk)(JNIEnv *env, jclass c, jint handle, jstring machine)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL FN(NET_1FindNextDisk)(JNIEnv *env, jclass c, jint handle)
{
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL FN(UNCPathToLocalPath)(JNIEnv *env, jclass c, jstring uncPath)
{
    char *path = cstr(env, uncPath);
    jstring result = (path == NULL || is_unc(path)) ? NULL : (*env)->NewStringUTF(env, path);
    free(path);
    return result;
}

JNIEXPORT jstring JNICALL FN(LocalPathToUNCPath)(JNIEnv *env, jclass c, jstring localPath)
{
    char *path = cstr(env, localPath);
    jstring result = path == NULL ? NULL : (*env)->NewStringUTF(env, path);
    free(path);
    return result;
}

JNIEXPORT jstring JNICALL FN(GetLocalPath_1SYSTEM)(JNIEnv *env, jclass c)
{
    char dir[PATH_MAX];
    if (getcwd(dir, sizeof dir - 8) == NULL) {
        return NULL;
    }
    strcat(dir, "/system");
    return (*env)->NewStringUTF(env, dir);
}
