/*
 * Pairs a watermark image path with its start and end times and optional metadata.
 */
package expo.modules.watermarkvideoprocessor

data class WatermarkSegment(
    val imagePath: String,
    val startTime: Int,
    val endTime: Int,
    val metadata: Map<String, Any>? = null
)
