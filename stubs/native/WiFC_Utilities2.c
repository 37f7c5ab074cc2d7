/*
 * Stand-in for the Windows library WiFC_Utilities2.dll, which
 * jp.co.pelvalix.swc.plaf.wapi.ni.WiFC_Utilities2j loads. getFileType tells the kind of a file from
 * its first bytes, in the codes WapiFileType groups by tens: 10 PostScript, 20 EPS, 30 PDF,
 * 40 TIFF; 0 for any other file, -1 when it cannot be read. checkDSCreator gives 0 when the
 * file's creator (a PostScript "%%Creator:" line or a PDF "/Creator") names DS, 1 when it does
 * not, -1 when the file cannot be read.
 */
#include "jni_util.h"

#include <stdio.h>

#define FN(name) Java_jp_co_pelvalix_swc_plaf_wapi_ni_WiFC_1Utilities2j_##name

/* Reads up to size bytes of the file; -1 when it cannot be read. */
static long head(JNIEnv *env, jstring file, char *buffer, size_t size)
{
    char *path = cstr(env, file);
    FILE *f = path != NULL ? fopen(path, "rb") : NULL;
    free(path);
    if (f == NULL) {
        return -1;
    }
    long n = (long)fread(buffer, 1, size - 1, f);
    fclose(f);
    buffer[n] = '\0';
    return n;
}

JNIEXPORT jlong JNICALL FN(getFileType)(JNIEnv *env, jclass c, jstring file)
{
    char b[1024];
    long n = head(env, file, b, sizeof b);
    if (n < 0) {
        return -1;
    }
    if (n >= 5 && memcmp(b, "%PDF-", 5) == 0) {
        return 30;
    }
    if (n >= 4 && memcmp(b, "\xC5\xD0\xD3\xC6", 4) == 0) {
        return 20;
    }
    if (n >= 2 && memcmp(b, "%!", 2) == 0) {
        char *eol = strpbrk(b, "\r\n");
        if (eol != NULL) {
            *eol = '\0';
        }
        return strstr(b, "EPSF") != NULL ? 20 : 10;
    }
    if (n >= 4 && (memcmp(b, "II*\0", 4) == 0 || memcmp(b, "MM\0*", 4) == 0)) {
        return 40;
    }
    return 0;
}

JNIEXPORT jint JNICALL FN(checkDSCreator)(JNIEnv *env, jclass c, jstring file)
{
    char b[8192];
    long n = head(env, file, b, sizeof b);
    if (n < 0) {
        return -1;
    }
    for (long i = 0; i < n; i++) {
        if (b[i] == '\0') {
            b[i] = ' ';
        }
    }
    char *creator = strstr(b, "%%Creator:");
    if (creator == NULL) {
        creator = strstr(b, "/Creator");
    }
    if (creator == NULL) {
        return 1;
    }
    char *eol = strpbrk(creator, "\r\n>");
    if (eol != NULL) {
        *eol = '\0';
    }
    return strstr(creator, "DS") != NULL ? 0 : 1;
}
