/*
 * Chooses the transform applied to a loaded image. CIRCLE adds CircleTransformation.
 */
package app.avatar

enum class ImageTransform {
    NONE,
    CIRCLE,
}
