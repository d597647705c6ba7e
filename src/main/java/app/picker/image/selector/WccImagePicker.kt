package app.picker.image.selector

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lcw.library.imagepicker.utils.ImageLoader
import java.io.File

/**
 * Picks images with the system picker. The result intent carries the picked images, copied into
 * the app's cache, as file paths under "selectItems". Cropping, compression, camera and preview
 * are not offered by the system picker, so those options are accepted and have no effect.
 */
class WccImagePicker private constructor() {
    private var title = ""
    private var maxSelectNum = 1

    /** The picker returns after the first pick; [title] heads the chooser. */
    fun returnAfterFirst(title: String) = apply { this.title = title }

    fun isCutImg(cut: Boolean) = this

    fun isCompress(compress: Boolean) = this

    fun isShowCamera(show: Boolean) = this

    fun isTailoring(tailoring: Boolean) = this

    fun setMaxSelectNum(max: Int) = apply { maxSelectNum = max }

    fun canPreview(previewPaths: ArrayList<String>?) = this

    fun setPickerImageEngine(engine: ImageLoader) = this

    fun start(fragment: Fragment, requestCode: Int) {
        val intent = Intent(fragment.requireContext(), ImageSelectorActivity::class.java)
            .putExtra(ImageSelectorActivity.KEY_TITLE, title)
            .putExtra(ImageSelectorActivity.KEY_MAX, maxSelectNum)
        fragment.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val SELECT_ITEMS = "selectItems"

        fun getInstance(): WccImagePicker = WccImagePicker()
    }
}

/**
 * Invisible host of the system picker: copies what was picked into the cache and hands back the
 * paths; a cancelled pick returns no data.
 */
class ImageSelectorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(KEY_MAX, 1) > 1)
        startActivityForResult(Intent.createChooser(pick, intent.getStringExtra(KEY_TITLE)), REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uris = mutableListOf<Uri>()
        data?.data?.let { uris.add(it) }
        data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        val paths = ArrayList(uris.distinct().take(intent.getIntExtra(KEY_MAX, 1)).mapNotNull { copyToCache(it) })
        if (resultCode == RESULT_OK && paths.isNotEmpty()) {
            setResult(RESULT_OK, Intent().putStringArrayListExtra(WccImagePicker.SELECT_ITEMS, paths))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun copyToCache(uri: Uri): String? = try {
        val dir = File(cacheDir, "picker").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}-${uri.lastPathSegment?.hashCode() ?: 0}.jpg")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        if (file.length() > 0) file.absolutePath else null
    } catch (e: Exception) {
        null
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_MAX = "maxSelectNum"
        private const val REQUEST_PICK = 1
    }
}
