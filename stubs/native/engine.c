/*
 * Stand-in for the game's native engine (C++, not part of this repository): the JNI methods that
 * the Java side calls, each printing its name and arguments on one line to stdout, and appending
 * that line to the file named by ENGINE_LOG when it is set, so a run shows what reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *fmt, ...) {
    char line[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    printf("engine: %s\n", line);
    fflush(stdout);
    const char *log = getenv("ENGINE_LOG");
    FILE *f = log ? fopen(log, "a") : NULL;
    if (f) {
        fprintf(f, "%s\n", line);
        fclose(f);
    }
}

static void sayString(JNIEnv *env, const char *name, jstring s) {
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    say("%s %s", name, chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
}

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_engine_EngineActive_##name

ENGINE(nativeSetPaths)(JNIEnv *env, jobject self, jstring apk) { sayString(env, "nativeSetPaths", apk); }
ENGINE(nativeEnvJ2C)(JNIEnv *env, jobject self, jstring sdcard) { sayString(env, "nativeEnvJ2C", sdcard); }
ENGINE(nativeOnCreate)(JNIEnv *env, jobject self) { say("nativeOnCreate"); }
ENGINE(nativeInitGL)(JNIEnv *env, jobject self, jint w, jint h) { say("nativeInitGL %d %d", w, h); }
ENGINE(nativeResize)(JNIEnv *env, jobject self, jint w, jint h) { say("nativeResize %d %d", w, h); }
ENGINE(nativeDrawIteration)(JNIEnv *env, jobject self) { say("nativeDrawIteration"); }
ENGINE(nativeOnPause)(JNIEnv *env, jobject self) { say("nativeOnPause"); }
ENGINE(nativeOnResume)(JNIEnv *env, jobject self) { say("nativeOnResume"); }
ENGINE(nativeOnDestroy)(JNIEnv *env, jobject self) { say("nativeOnDestroy"); }
ENGINE(nativeOnInputCompleted)(JNIEnv *env, jclass cls, jstring text) { sayString(env, "nativeOnInputCompleted", text); }
ENGINE(nativeOnVideoAdCompleted)(JNIEnv *env, jclass cls, jboolean rewarded) {
    say("nativeOnVideoAdCompleted %s", rewarded ? "true" : "false");
}

ENGINE(nativeSendEvent)(JNIEnv *env, jobject self, jobject event) {
    jclass c = (*env)->GetObjectClass(env, event);
    say("nativeSendEvent type=%d code=%d x=%.1f y=%.1f z=%.1f",
        (*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "type", "I")),
        (*env)->GetIntField(env, event, (*env)->GetFieldID(env, c, "code", "I")),
        (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "x", "F")),
        (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "y", "F")),
        (*env)->GetFloatField(env, event, (*env)->GetFieldID(env, c, "z", "F")));
}
