package app.core.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lcw.library.imagepicker.utils.ImageLoader

/**
 * Loads the image picker's thumbnails with Glide.
 */
class ImageEngine : ImageLoader {
    override fun loadImage(imageView: ImageView, imagePath: String) {
        Glide.with(imageView).load(imagePath).into(imageView)
    }
}
