/* Stand-in for the app's missing native library libwccencrypt (loaded by
 * com.cydalia.common.utils.EncryptUtils): it hands out the one RSA key pair of
 * wccencrypt_keys.h, which the stub server (stubs/server) uses as well. */
#include <jni.h>
#include "wccencrypt_keys.h"

JNIEXPORT jstring JNICALL Java_com_cydalia_common_utils_EncryptUtils_getRSAPublicKey(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, WCC_RSA_PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL Java_com_cydalia_common_utils_EncryptUtils_getRSAPrivateKey(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, WCC_RSA_PRIVATE_KEY);
}
