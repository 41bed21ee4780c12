/*
 * Describes one video job: input and output paths, watermark segments, an optional bitrate and an
 * audio flag.
 */
package expo.modules.watermarkvideoprocessor

data class VideoProcessConfig(
  val inputVideoPath: String,
  val outputVideoPath: String,
  val watermarks: List<WatermarkSegment>,
  val bitrate: Int? = null,
  val keepAudio: Boolean? = true
)
