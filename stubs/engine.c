/*
 * Stand-in for the native game engine (libengine.so), not the engine itself. It implements every
 * native method that the Java side declares. Each one writes one logcat line under the tag
 * "Engine", naming the method and its arguments, and returns a plain value, so a run or a test
 * can see what the Java side handed to the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TEXT_SIZE 256

/* Writes one line to android.util.Log.i("Engine", ...). */
static void engine_log(JNIEnv *env, const char *format, ...)
{
  char line[2048];
  va_list args;
  va_start(args, format);
  vsnprintf(line, sizeof line, format, args);
  va_end(args);

  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line));
}

/* String.valueOf(object) copied into buffer: a string's own text, another object's toString, or "null". */
static const char *text(JNIEnv *env, jobject object, char *buffer)
{
  jclass string = (*env)->FindClass(env, "java/lang/String");
  jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
  jstring value = (jstring) (*env)->CallStaticObjectMethod(env, string, valueOf, object);
  const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
  snprintf(buffer, TEXT_SIZE, "%s", chars);
  (*env)->ReleaseStringUTFChars(env, value, chars);
  return buffer;
}

static const char *yes_no(jboolean value)
{
  return value ? "true" : "false";
}

/* A native method with no arguments and no result. */
#define PLAIN(owner, name) \
  JNIEXPORT void JNICALL Java_##owner##_##name(JNIEnv *env, jobject self) { engine_log(env, #name "()"); }

/* lorriZo.fAndroidHarness */

JNIEXPORT jint JNICALL Java_lorriZo_fAndroidHarness_main(JNIEnv *env, jobject self, jstring command)
{
  char a[TEXT_SIZE];
  engine_log(env, "main(%s)", text(env, command, a));
  return 0;
}

JNIEXPORT jboolean JNICALL Java_lorriZo_fAndroidHarness_NativeIsLoggingEnabled(JNIEnv *env, jobject self)
{
  engine_log(env, "NativeIsLoggingEnabled()");
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_lorriZo_fAndroidHarness_NativeOnTouchEvent(JNIEnv *env, jobject self, jint id, jint phase,
    jfloat x, jfloat y, jint pointerCount, jlong eventTime)
{
  engine_log(env, "NativeOnTouchEvent(%d, %d, %g, %g, %d, %lld)", id, phase, x, y, pointerCount, (long long) eventTime);
  return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_lorriZo_fAndroidHarness_NativeOnScreenSettingsChanged(JNIEnv *env, jobject self, jint width, jint height)
{
  engine_log(env, "NativeOnScreenSettingsChanged(%d, %d)", width, height);
}

JNIEXPORT jboolean JNICALL Java_lorriZo_fAndroidHarness_NativeOnKeyPressed(JNIEnv *env, jobject self, jint key)
{
  engine_log(env, "NativeOnKeyPressed(%d)", key);
  return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_lorriZo_fAndroidHarness_NativeOnConfigurationChanged(JNIEnv *env, jobject self,
    jboolean keyboardHidden, jboolean navigationHidden, jfloat fontScale, jstring locale, jint mcc, jint mnc,
    jboolean uiModeTypeSet, jboolean uiModeNormal, jboolean uiModeNightSet)
{
  char a[TEXT_SIZE];
  engine_log(env, "NativeOnConfigurationChanged(%s, %s, %g, %s, %d, %d, %s, %s, %s)", yes_no(keyboardHidden),
             yes_no(navigationHidden), fontScale, text(env, locale, a), mcc, mnc, yes_no(uiModeTypeSet),
             yes_no(uiModeNormal), yes_no(uiModeNightSet));
}

PLAIN(lorriZo_fAndroidHarness, NativeOnPauseBegin)
PLAIN(lorriZo_fAndroidHarness, NativeOnPause)
PLAIN(lorriZo_fAndroidHarness, NativeOnResume)
PLAIN(lorriZo_fAndroidHarness, NativeOnDestroy)
PLAIN(lorriZo_fAndroidHarness, NativeOnLowMemory)
PLAIN(lorriZo_fAndroidHarness, NativeOnBackPressed)

/* lorriZo receivers, sensors, video, GL view and walled-garden check */

JNIEXPORT void JNICALL Java_lorriZo_fAudioReceiver_NativeOnHeadsetPlug(JNIEnv *env, jobject self, jint state)
{
  engine_log(env, "NativeOnHeadsetPlug(%d)", state);
}

JNIEXPORT void JNICALL Java_lorriZo_fNetworkChangeReceiver_NativeOnNetworkStateChange(JNIEnv *env, jobject self,
    jboolean hasNetwork, jstring extraInfo, jstring reason, jstring state, jint subtype, jstring subtypeName,
    jint networkType, jstring typeName, jboolean isAvailable, jboolean isConnected, jboolean isConnectedOrConnecting,
    jboolean isFailover, jboolean isRoaming)
{
  char a[TEXT_SIZE], b[TEXT_SIZE], c[TEXT_SIZE], d[TEXT_SIZE], e[TEXT_SIZE];
  engine_log(env, "NativeOnNetworkStateChange(%s, %s, %s, %s, %d, %s, %d, %s, %s, %s, %s, %s, %s)", yes_no(hasNetwork),
             text(env, extraInfo, a), text(env, reason, b), text(env, state, c), subtype, text(env, subtypeName, d),
             networkType, text(env, typeName, e), yes_no(isAvailable), yes_no(isConnected),
             yes_no(isConnectedOrConnecting), yes_no(isFailover), yes_no(isRoaming));
}

JNIEXPORT void JNICALL Java_lorriZo_fAndroidSensorListener_NativeOnSensorChanged(JNIEnv *env, jobject self, jint sensor,
    jlong timestamp, jfloatArray values, jint count)
{
  char list[1024] = "";
  jfloat *floats = (*env)->GetFloatArrayElements(env, values, NULL);
  size_t used = 0;
  for (jint i = 0; i < count && used < sizeof list; ++i)
    used += snprintf(list + used, sizeof list - used, i ? ", %g" : "%g", floats[i]);
  (*env)->ReleaseFloatArrayElements(env, values, floats, JNI_ABORT);
  engine_log(env, "NativeOnSensorChanged(%d, %lld, [%s], %d)", sensor, (long long) timestamp, list, count);
}

JNIEXPORT void JNICALL Java_lorriZo_fVideoView_notifyCreated(JNIEnv *env, jclass owner, jint token, jobject view)
{
  char a[TEXT_SIZE];
  engine_log(env, "notifyCreated(%d, %s)", token, text(env, view, a));
}

JNIEXPORT void JNICALL Java_lorriZo_fVideoView_notifyError(JNIEnv *env, jobject self, jint what, jint extra)
{
  engine_log(env, "notifyError(%d, %d)", what, extra);
}

PLAIN(lorriZo_fVideoView, notifyPrepared)
PLAIN(lorriZo_fVideoView, notifyCompleted)

JNIEXPORT jint JNICALL Java_lorriZo_fGLSurfaceView_NativeGetColourRequirements(JNIEnv *env, jobject self)
{
  engine_log(env, "NativeGetColourRequirements()");
  return 16;
}

JNIEXPORT void JNICALL Java_lorriZo_fGLSurfaceView_NativeOnScreenSettingsChanged(JNIEnv *env, jobject self, jint width, jint height)
{
  engine_log(env, "NativeOnScreenSettingsChanged(%d, %d)", width, height);
}

PLAIN(lorriZo_fGLSurfaceView, Native3dOnPause)
PLAIN(lorriZo_fGLSurfaceView, Native3dOnResume)

JNIEXPORT void JNICALL Java_lorriZo_WalledGardenCheck_NativeIsBehindWalledGarden(JNIEnv *env, jclass owner, jboolean behind)
{
  engine_log(env, "NativeIsBehindWalledGarden(%s)", yes_no(behind));
}

/* uk.co.jalrotor.fJNI */

JNIEXPORT void JNICALL Java_uk_co_jalrotor_fJNI_onCreate(JNIEnv *env, jclass owner, jobject activity, jobject savedInstanceState)
{
  char a[TEXT_SIZE], b[TEXT_SIZE];
  engine_log(env, "onCreate(%s, %s)", text(env, activity, a), text(env, savedInstanceState, b));
}

JNIEXPORT void JNICALL Java_uk_co_jalrotor_fJNI_setGLView(JNIEnv *env, jclass owner, jobject view)
{
  char a[TEXT_SIZE];
  engine_log(env, "setGLView(%s)", text(env, view, a));
}

/* onlineServices */

JNIEXPORT void JNICALL Java_onlineServices_AmazonPlatformServicesShared_NativeOnGameCircleInitialised(JNIEnv *env, jclass owner, jboolean success)
{
  engine_log(env, "NativeOnGameCircleInitialised(%s)", yes_no(success));
}

JNIEXPORT void JNICALL Java_onlineServices_GameCircleInterface_NativeOnProfileSignedIn(JNIEnv *env, jclass owner, jstring alias)
{
  char a[TEXT_SIZE];
  engine_log(env, "NativeOnProfileSignedIn(%s)", text(env, alias, a));
}

PLAIN(onlineServices_AmazonCloudInterface, NativeOnAlreadySynchronised)
PLAIN(onlineServices_AmazonCloudInterface, NativeOnDataUploadedToCloud)
PLAIN(onlineServices_AmazonCloudInterface, NativeOnDiskWriteComplete)
PLAIN(onlineServices_AmazonCloudInterface, NativeOnFirstSynchronize)
PLAIN(onlineServices_AmazonCloudInterface, NativeOnNewCloudData)
PLAIN(onlineServices_AmazonCloudInterface, NativeOnSyncFailed)
PLAIN(onlineServices_AmazonCloudInterface, NativeOnThrottled)

PLAIN(onlineServices_AmazonAdvertisementsInterface, NativeOnAdLoaded)
PLAIN(onlineServices_AmazonAdvertisementsInterface, NativeOnAdDismissed)
PLAIN(onlineServices_AmazonAdvertisementsInterface, NativeOnAdLoadedFailed)

JNIEXPORT void JNICALL Java_onlineServices_AmazonABTestingInterface_NativeOnVariationRequestError(JNIEnv *env, jclass owner, jstring name)
{
  char a[TEXT_SIZE];
  engine_log(env, "NativeOnVariationRequestError(%s)", text(env, name, a));
}

JNIEXPORT void JNICALL Java_onlineServices_AmazonABTestingInterface_NativeOnVariationRequestComplete(JNIEnv *env, jclass owner,
    jstring name, jobject variationSet)
{
  char a[TEXT_SIZE], b[TEXT_SIZE];
  engine_log(env, "NativeOnVariationRequestComplete(%s, %s)", text(env, name, a), text(env, variationSet, b));
}
