/*
 * Stand-in for the host's V8 glue behind the modules' nativeBootstrap(): each registers its
 * module's bindings by calling that module's generated init(). FindClass runs in the class loader
 * of the bootstrap class, so it finds the module's own classes.
 */
#include <jni.h>

static void init_bindings(JNIEnv *env, const char *bindings_class)
{
	jclass bindings = (*env)->FindClass(env, bindings_class);
	if (bindings == NULL) {
		return; /* the pending NoClassDefFoundError reaches bootstrap()'s caller */
	}
	jmethodID init = (*env)->GetStaticMethodID(env, bindings, "init", "()V");
	if (init != NULL) {
		(*env)->CallStaticVoidMethod(env, bindings, init);
	}
}

JNIEXPORT void JNICALL Java_talsarex_mapoverlay_MapoverlayBootstrap_nativeBootstrap(JNIEnv *env, jobject self)
{
	init_bindings(env, "talsarex/mapoverlay/mapoverlayGeneratedBindings");
}

JNIEXPORT void JNICALL Java_org_zenlanor_ti_android_speech_VoicerecognitionBootstrap_nativeBootstrap(JNIEnv *env, jobject self)
{
	init_bindings(env, "org/zenlanor/ti/android/speech/voicerecognitionGeneratedBindings");
}
