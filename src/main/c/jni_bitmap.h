/*
 * Pixel access for the map libraries: an android.graphics.Bitmap is read and written through its
 * own Java methods (getWidth, getHeight, getPixels, setPixels), so the same code runs wherever a
 * Bitmap has those methods, with or without the NDK's bitmap API.
 */
#ifndef JNI_BITMAP_H
#define JNI_BITMAP_H

#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

/* Colours as Android writes them: 0xAARRGGBB, 0 is transparent. */
typedef uint32_t argb_t;

/* Width and height of the bitmap; 0 when either call fails. */
static void bitmap_size(JNIEnv *env, jobject bitmap, int *width, int *height)
{
    *width = 0;
    *height = 0;
    if (bitmap == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getWidth = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getHeight = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    if (getWidth == NULL || getHeight == NULL) {
        return;
    }
    int w = (*env)->CallIntMethod(env, bitmap, getWidth);
    int h = (*env)->CallIntMethod(env, bitmap, getHeight);
    if ((*env)->ExceptionCheck(env) || w <= 0 || h <= 0) {
        return;
    }
    *width = w;
    *height = h;
}

/*
 * Calls bitmap.getPixels(pixels, 0, w, 0, 0, w, h) (read != 0) or bitmap.setPixels with the same
 * arguments, copying through a Java int[] of w * h. Returns 0 when a Java exception is pending.
 */
static int bitmap_transfer(JNIEnv *env, jobject bitmap, argb_t *pixels, int w, int h, int read)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID method = (*env)->GetMethodID(env, cls, read ? "getPixels" : "setPixels", "([IIIIIII)V");
    if (method == NULL) {
        return 0;
    }
    jintArray array = (*env)->NewIntArray(env, w * h);
    if (array == NULL) {
        return 0;
    }
    if (!read) {
        (*env)->SetIntArrayRegion(env, array, 0, w * h, (const jint *) pixels);
    }
    (*env)->CallVoidMethod(env, bitmap, method, array, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->DeleteLocalRef(env, array);
        return 0;
    }
    if (read) {
        (*env)->GetIntArrayRegion(env, array, 0, w * h, (jint *) pixels);
    }
    (*env)->DeleteLocalRef(env, array);
    return 1;
}

/* Fills the pixel rectangle [x0, x1) x [y0, y1), clipped to the w x h buffer. */
static void fill_block(argb_t *pixels, int w, int h, int x0, int y0, int x1, int y1, argb_t color)
{
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    if (x1 > w) x1 = w;
    if (y1 > h) y1 = h;
    for (int y = y0; y < y1; y++) {
        argb_t *row = pixels + (size_t) y * w;
        for (int x = x0; x < x1; x++) {
            row[x] = color;
        }
    }
}

#endif
