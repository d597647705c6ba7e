/* Stand-in for the device's native decoder library libgcbarcode_i (loaded by
 * com.cydalia.common.GcBarcode): the decoder itself is device code that is not here, so it
 * initialises and reads every frame as holding no code in range (flag 0). */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_cydalia_common_GcBarcode_gcinit(JNIEnv *env, jobject self)
{
}

JNIEXPORT jobject JNICALL Java_com_cydalia_common_GcBarcode_gcin(JNIEnv *env, jobject self, jint width, jint height,
        jint srcX, jint srcY, jint regionWidth, jint regionHeight, jint rotate, jint fastMode, jbyteArray buffer)
{
    jclass cls = (*env)->FindClass(env, "com/cydalia/common/GcResult");
    jobject result = (*env)->AllocObject(env, cls);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "flag", "I"), 0);
    return result;
}
