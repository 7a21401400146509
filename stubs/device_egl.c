/*
 * Stand-in for the device's EGL binding (a part of Android's own native runtime), not EGL itself.
 * Under Robolectric the framework's EGL classes are loaded outside the sandbox, and their class
 * set-up is native: this registers plain ones that do nothing, so that the GL view can read the
 * EGL constants. No EGL call is stood in for: there is no GPU here.
 */
#include <jni.h>

static void JNICALL class_init(JNIEnv *env, jclass owner)
{
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
  JNIEnv *env;
  if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
    return JNI_VERSION_1_6;

  /* The loader that the framework's javax.microedition.khronos.egl classes come from. */
  jclass classes = (*env)->FindClass(env, "java/lang/Class");
  jmethodID forName = (*env)->GetStaticMethodID(env, classes, "forName",
      "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
  jmethodID getClassLoader = (*env)->GetMethodID(env, classes, "getClassLoader", "()Ljava/lang/ClassLoader;");
  jclass threads = (*env)->FindClass(env, "java/lang/Thread");
  jobject thread = (*env)->CallStaticObjectMethod(env, threads,
      (*env)->GetStaticMethodID(env, threads, "currentThread", "()Ljava/lang/Thread;"));
  jobject contextLoader = (*env)->CallObjectMethod(env, thread,
      (*env)->GetMethodID(env, threads, "getContextClassLoader", "()Ljava/lang/ClassLoader;"));
  jobject egl10 = (*env)->CallStaticObjectMethod(env, classes, forName,
      (*env)->NewStringUTF(env, "javax.microedition.khronos.egl.EGL10"), JNI_FALSE, contextLoader);
  if ((*env)->ExceptionCheck(env))
  {
    (*env)->ExceptionClear(env);
    return JNI_VERSION_1_6;
  }
  jobject eglLoader = (*env)->CallObjectMethod(env, egl10, getClassLoader);

  /* EGLImpl and the GLImpl that its contexts hold both set themselves up natively. */
  const char *owners[] = { "com.google.android.gles_jni.EGLImpl", "com.google.android.gles_jni.GLImpl" };
  JNINativeMethod classInit = { "_nativeClassInit", "()V", (void *) class_init };
  for (int i = 0; i < 2; ++i)
  {
    jclass owner = (jclass) (*env)->CallStaticObjectMethod(env, classes, forName,
        (*env)->NewStringUTF(env, owners[i]), JNI_FALSE, eglLoader);
    if ((*env)->ExceptionCheck(env))
      (*env)->ExceptionClear(env);
    else
      (*env)->RegisterNatives(env, owner, &classInit, 1);
  }
  return JNI_VERSION_1_6;
}
