/* Stand-in for the device's native matcher library librmbmatch_jni (loaded by
 * com.cydalia.match.Match): the matcher itself is device code that is not here, so every match
 * runs and finds nothing, answering error 0 and match Match.LOGOFAIL (50). */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_cydalia_match_Match_native_1match(JNIEnv *env, jobject self, jint mainType,
        jint matchType, jint gender, jint year, jint month, jbyteArray name, jbyteArray addr, jint nameLen, jint addrLen)
{
    jclass cls = (*env)->FindClass(env, "com/cydalia/match/ccmatch_result_t");
    jobject result = (*env)->AllocObject(env, cls);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "error", "I"), 0);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, cls, "match", "I"), 50);
    return result;
}
