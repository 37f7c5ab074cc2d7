/*
 * Stand-in helpers shared by the JNI libraries in stubs/native, which replace the Windows DLLs
 * that 004_wapi loads (WiSystem, WiFC_Utilities, WiFC_Utilities2, WiRapi) on Linux.
 */
#ifndef JNI_UTIL_H
#define JNI_UTIL_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* The Java side appends '\0' to paths; modified UTF-8 writes it as C0 80. Returns a malloc'd copy
 * cut at that terminator, or NULL for a null string. */
static char *cstr(JNIEnv *env, jstring s)
{
    if (s == NULL) {
        return NULL;
    }
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    char *nul = strstr(copy, "\xC0\x80");
    if (nul != NULL) {
        *nul = '\0';
    }
    return copy;
}

#endif
