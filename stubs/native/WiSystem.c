/*
 * Stand-in for the Windows library WiSystem.dll, which jp.co.pelvalix.swc.plaf.wapi.ni.WiSystemj
 * loads. It does the same jobs with POSIX calls: processes are run through /bin/sh in a process
 * group of their own, so that terminate and priority reach the command too, disk figures
 * come from statvfs, "drives" are the mounted block devices, change notifications use inotify.
 * Handles carry their kind in the high 32 bits: 1 process, 2 thread, 3 notification.
 */
#include "jni_util.h"

#include <errno.h>
#include <limits.h>
#include <signal.h>
#include <stdio.h>
#include <sys/inotify.h>
#include <sys/resource.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/vfs.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

#define FN(name) Java_jp_co_pelvalix_swc_plaf_wapi_ni_WiSystemj_##name
#define KIND(h) ((int)((jlong)(h) >> 32))
#define ID(h) ((int)((jlong)(h) & 0xFFFFFFFFL))
#define HANDLE(kind, id) (((jlong)(kind) << 32) | (jlong)(id))

#define WAIT_OBJECT_0 0L
#define WAIT_TIMEOUT 0x102L
#define WAIT_FAILED 0xFFFFFFFFL
#define STILL_ACTIVE 259L

static int last_error = 0;

/* processes started here: pid, exit code once reaped, exit code asked by TerminateProcess */
#define MAX_PROCS 256
static struct proc { int pid; int done; long code; long kill_code; } procs[MAX_PROCS];

static struct proc *find_proc(int pid)
{
    for (int i = 0; i < MAX_PROCS; i++) {
        if (procs[i].pid == pid) {
            return &procs[i];
        }
    }
    return NULL;
}

/* Reaps the process if it has ended; blocks when wait is set. Returns 1 once it has ended. */
static int reap(struct proc *p, int block)
{
    if (p->done) {
        return 1;
    }
    int status;
    int r = waitpid(p->pid, &status, block ? 0 : WNOHANG);
    if (r == p->pid) {
        p->done = 1;
        p->code = WIFEXITED(status) ? WEXITSTATUS(status) : (p->kill_code >= 0 ? p->kill_code : 128 + WTERMSIG(status));
        return 1;
    }
    if (r < 0) {
        last_error = errno;
    }
    return 0;
}

static int nice_of(jlong priority_class)
{
    switch (priority_class) {
    case 0x40: return 19;   /* IDLE */
    case 0x80: return -5;   /* HIGH */
    case 0x100: return -10; /* REALTIME */
    default: return 0;      /* NORMAL */
    }
}

JNIEXPORT jint JNICALL FN(system)(JNIEnv *env, jclass c, jstring command)
{
    char *cmd = cstr(env, command);
    int r = system(cmd);
    free(cmd);
    if (r == -1) {
        last_error = errno;
        return -1;
    }
    return WIFEXITED(r) ? WEXITSTATUS(r) : -1;
}

/* Runs applicationName through /bin/sh; commandLine is its working folder when it names one,
 * else more arguments. */
JNIEXPORT jboolean JNICALL FN(CreateProcess)(JNIEnv *env, jclass c, jstring applicationName,
        jstring commandLine, jobject info, jlong creationFlags)
{
    char *app = cstr(env, applicationName);
    char *arg = cstr(env, commandLine);
    struct proc *slot = find_proc(0);
    if (app == NULL || slot == NULL) {
        free(app);
        free(arg);
        last_error = slot == NULL ? EAGAIN : EINVAL;
        return JNI_FALSE;
    }
    struct stat st;
    int arg_is_dir = arg != NULL && arg[0] != '\0' && stat(arg, &st) == 0 && S_ISDIR(st.st_mode);
    size_t len = strlen(app) + (arg ? strlen(arg) : 0) + 2;
    char *line = malloc(len);
    snprintf(line, len, "%s%s%s", app, (arg && arg[0] && !arg_is_dir) ? " " : "", (arg && !arg_is_dir) ? arg : "");
    int pid = fork();
    if (pid == 0) {
        if (arg_is_dir && chdir(arg) != 0) {
            _exit(127);
        }
        setpgid(0, 0);
        setpriority(PRIO_PROCESS, 0, nice_of(creationFlags));
        execl("/bin/sh", "sh", "-c", line, (char *)NULL);
        _exit(127);
    }
    free(app);
    free(arg);
    free(line);
    if (pid < 0) {
        last_error = errno;
        return JNI_FALSE;
    }
    setpgid(pid, pid);
    slot->pid = pid;
    slot->done = 0;
    slot->code = STILL_ACTIVE;
    slot->kill_code = -1;
    jclass k = (*env)->GetObjectClass(env, info);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "dwProcessId", "J"), pid);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "dwThreadId", "J"), pid);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "hProcess", "J"), HANDLE(1, pid));
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "hThread", "J"), HANDLE(2, pid));
    (*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, k, "status", "Z"), JNI_TRUE);
    return JNI_TRUE;
}

/* A negative or 0xFFFFFFFF time waits without limit, as INFINITE does. */
JNIEXPORT jlong JNICALL FN(WaitForSingleObject)(JNIEnv *env, jclass c, jlong handle, jlong millis)
{
    struct proc *p = KIND(handle) == 1 ? find_proc(ID(handle)) : NULL;
    if (p == NULL) {
        last_error = EINVAL;
        return WAIT_FAILED;
    }
    if (millis < 0 || millis == 0xFFFFFFFFL) {
        return reap(p, 1) ? WAIT_OBJECT_0 : WAIT_FAILED;
    }
    struct timespec tick = {0, 1000000};
    for (jlong waited = 0; ; waited++) {
        if (reap(p, 0)) {
            return WAIT_OBJECT_0;
        }
        if (waited >= millis) {
            return WAIT_TIMEOUT;
        }
        nanosleep(&tick, NULL);
    }
}

JNIEXPORT jlong JNICALL FN(GetExitCodeProcess)(JNIEnv *env, jclass c, jlong handle)
{
    struct proc *p = KIND(handle) == 1 ? find_proc(ID(handle)) : NULL;
    if (p == NULL) {
        last_error = EINVAL;
        return -1;
    }
    reap(p, 0);
    return p->code;
}

JNIEXPORT jboolean JNICALL FN(TerminateProcess)(JNIEnv *env, jclass c, jlong handle, jlong exitCode)
{
    struct proc *p = KIND(handle) == 1 ? find_proc(ID(handle)) : NULL;
    if (p == NULL || p->done || kill(-p->pid, SIGKILL) != 0) {
        last_error = p == NULL || p->done ? EINVAL : errno;
        return JNI_FALSE;
    }
    p->kill_code = exitCode;
    reap(p, 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(SetPriorityClass)(JNIEnv *env, jclass c, jlong handle, jlong priorityClass)
{
    if (KIND(handle) != 1 || setpriority(PRIO_PGRP, ID(handle), nice_of(priorityClass)) != 0) {
        last_error = KIND(handle) != 1 ? EINVAL : errno;
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

/* Closing the process handle forgets the process once it has been reaped; a notification
 * handle closes its inotify descriptor. */
JNIEXPORT jboolean JNICALL FN(CloseHandle)(JNIEnv *env, jclass c, jlong handle)
{
    switch (KIND(handle)) {
    case 1: {
        struct proc *p = find_proc(ID(handle));
        if (p == NULL) {
            break;
        }
        if (reap(p, 0)) {
            p->pid = 0;
        }
        return JNI_TRUE;
    }
    case 2:
        return JNI_TRUE;
    case 3:
        if (close(ID(handle)) == 0) {
            return JNI_TRUE;
        }
        last_error = errno;
        return JNI_FALSE;
    }
    last_error = EINVAL;
    return JNI_FALSE;
}

/* Signals process `kind` with signal `number`, with its group where it leads one; 0 on success,
 * else the error number. */
JNIEXPORT jint JNICALL FN(BeSignalForEventObj)(JNIEnv *env, jclass c, jint kind, jint number, jstring name)
{
    if (kill(-(pid_t)kind, number) != 0 && kill((pid_t)kind, number) != 0) {
        last_error = errno;
        return errno;
    }
    return 0;
}

JNIEXPORT jstring JNICALL FN(GetComputerName)(JNIEnv *env, jclass c)
{
    char name[HOST_NAME_MAX + 1];
    if (gethostname(name, sizeof name) != 0) {
        last_error = errno;
        return NULL;
    }
    name[HOST_NAME_MAX] = '\0';
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT void JNICALL FN(GetDiskFreeSpaceEx)(JNIEnv *env, jclass c, jobject info)
{
    jclass k = (*env)->GetObjectClass(env, info);
    char *dir = cstr(env, (*env)->GetObjectField(env, info,
            (*env)->GetFieldID(env, k, "mDirectoryName", "Ljava/lang/String;")));
    struct statvfs vfs;
    int ok = dir != NULL && statvfs(dir, &vfs) == 0;
    if (!ok) {
        last_error = dir == NULL ? EINVAL : errno;
    } else {
        (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "mFreeBytesAvailableToCaller", "J"),
                (jlong)vfs.f_bavail * vfs.f_frsize);
        (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "mTotalNumberOfBytes", "J"),
                (jlong)vfs.f_blocks * vfs.f_frsize);
        (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "mTotalNumberOfFreeBytes", "J"),
                (jlong)vfs.f_bfree * vfs.f_frsize);
    }
    (*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, k, "mStatus", "Z"), ok ? JNI_TRUE : JNI_FALSE);
    free(dir);
}

JNIEXPORT jint JNICALL FN(GetLastError)(JNIEnv *env, jclass c)
{
    return last_error;
}

JNIEXPORT jint JNICALL FN(GetErrNo)(JNIEnv *env, jclass c)
{
    return last_error;
}

JNIEXPORT jstring JNICALL FN(FormatMessage)(JNIEnv *env, jclass c, jlong id)
{
    return (*env)->NewStringUTF(env, strerror((int)id));
}

/* Watches the folder for changes; -1 (INVALID_HANDLE_VALUE) when it cannot. */
JNIEXPORT jlong JNICALL FN(FindFirstChangeNotification)(JNIEnv *env, jclass c, jstring path)
{
    char *dir = cstr(env, path);
    int fd = inotify_init1(IN_NONBLOCK | IN_CLOEXEC);
    if (fd >= 0 && inotify_add_watch(fd, dir, IN_CREATE | IN_DELETE | IN_MODIFY | IN_MOVE) < 0) {
        last_error = errno;
        close(fd);
        fd = -1;
    } else if (fd < 0) {
        last_error = errno;
    }
    free(dir);
    return fd < 0 ? -1 : HANDLE(3, fd);
}

JNIEXPORT jstring JNICALL FN(GetTempPath)(JNIEnv *env, jclass c)
{
    const char *tmp = getenv("TMPDIR");
    char path[PATH_MAX];
    snprintf(path, sizeof path, "%s/", tmp != NULL && tmp[0] != '\0' ? tmp : "/tmp");
    if (strlen(path) > 1 && path[strlen(path) - 2] == '/') {
        path[strlen(path) - 1] = '\0';
    }
    return (*env)->NewStringUTF(env, path);
}

/* The mount points of block devices, separated by spaces; mLength is the text's length. */
JNIEXPORT jlong JNICALL FN(GetLogicalDriveStrings)(JNIEnv *env, jclass c, jobject info)
{
    char buffer[8192] = "/";
    FILE *mounts = fopen("/proc/mounts", "r");
    char device[PATH_MAX], dir[PATH_MAX];
    while (mounts != NULL && fscanf(mounts, "%4095s %4095s %*[^\n]", device, dir) == 2) {
        if (strncmp(device, "/dev/", 5) == 0 && strcmp(dir, "/") != 0
                && strlen(buffer) + strlen(dir) + 2 < sizeof buffer) {
            strcat(buffer, " ");
            strcat(buffer, dir);
        }
    }
    if (mounts != NULL) {
        fclose(mounts);
    }
    jclass k = (*env)->GetObjectClass(env, info);
    jlong length = (jlong)strlen(buffer);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, k, "mlpBuffer", "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, buffer));
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, k, "mLength", "J"), length);
    return length;
}

/* DRIVE_NO_ROOT_DIR 1, FIXED 3, REMOTE 4, CDROM 5, RAMDISK 6, from the file system type. */
JNIEXPORT jint JNICALL FN(GetDriveType)(JNIEnv *env, jclass c, jstring rootPathName)
{
    char *root = cstr(env, rootPathName);
    struct statfs fs;
    int r = root != NULL && statfs(root, &fs) == 0;
    free(root);
    if (!r) {
        return 1;
    }
    switch ((unsigned long)fs.f_type) {
    case 0x6969UL: case 0x517BUL: case 0xFF534D42UL: case 0xFE534D42UL:
        return 4;
    case 0x9660UL:
        return 5;
    case 0x01021994UL: case 0x858458F6UL:
        return 6;
    default:
        return 3;
    }
}

JNIEXPORT jboolean JNICALL FN(SetEnvironmentVariable)(JNIEnv *env, jclass c, jstring name, jstring value)
{
    char *n = cstr(env, name);
    char *v = cstr(env, value);
    int r = setenv(n, v != NULL ? v : "", 1);
    if (r != 0) {
        last_error = errno;
    }
    free(n);
    free(v);
    return r == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL FN(GetCurDir)(JNIEnv *env, jclass c)
{
    char dir[PATH_MAX];
    if (getcwd(dir, sizeof dir) == NULL) {
        last_error = errno;
        return NULL;
    }
    return (*env)->NewStringUTF(env, dir);
}

JNIEXPORT jboolean JNICALL FN(SetCurDir)(JNIEnv *env, jclass c, jstring directory)
{
    char *dir = cstr(env, directory);
    int r = chdir(dir);
    if (r != 0) {
        last_error = errno;
    }
    free(dir);
    return r == 0 ? JNI_TRUE : JNI_FALSE;
}
