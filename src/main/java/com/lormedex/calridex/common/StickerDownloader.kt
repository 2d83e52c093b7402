/*
 * Downloads a sticker and hands a local file path to a callback. The file is saved in the
 * "newEngine" download folder and named after the MD5 of the URL plus an extension guessed from
 * the URL. A zip URL's file is passed on unchanged. An image is copied into an unpacked copy of
 * the bundled pksticker template as forehead/forehead_000.png. That folder is then rezipped into
 * pksticker<md5>.zip, which is reused on later calls for the same URL. The callback runs inside
 * doOnNext, upstream of observeOn(uiScheduler), so it is not moved to the main thread.
 */
package com.lormedex.calridex.common

import com.orhanobut.logger.Logger
import java.io.File
import tv.zenlemex.core.util.AppUtils
import tv.zenlemex.core.util.DownloadUtils
import tv.zenlemex.core.util.FileUtils
import tv.zenlemex.core.util.ZipUtils

class StickerDownloader private constructor(private val path: String) {

    /**
     * Matches ".zip" anywhere in the URL, so "s.zip?v=2" also counts as a zip.
     */
    private val type: Int = if (path.contains(".zip")) TYPE_ZIP else TYPE_IMAGE

    /**
     * Picks the extension from the URL text, e.g. ".../a.jpeg" gives md5 + ".jpeg". A URL with
     * none of the listed extensions falls back to ".webp".
     */
    private fun resolveFileName(s: String): String {
        val ext: String = when {
            type == TYPE_ZIP -> ".zip"
            path.contains(".png") -> ".png"
            path.contains(".jpg") -> ".jpg"
            path.contains(".jpeg") -> ".jpeg"
            else -> ".webp"
        }

        return s + ext
    }

    fun download(block: (String) -> Unit) {
        val dir = DownloadUtils.getDownloadDir(AppUtils.getContext(), DEFAULT_STICKER_DIR)
        Logger.t(logTag).d("url --> $path")
        Logger.t(logTag).d("dir --> $dir")
        // Hashing the whole URL keeps names stable, so the same URL always maps to the same
        // download file and the same repacked zip.
        val md5 = Md5Util.md5(path)
        val name = resolveFileName(md5)
        DownloadUtils.download(File(dir, name).absolutePath, path)
                .doOnNext {
                    if (type == TYPE_IMAGE) {
                        // One sticker at a time: every image is repacked in the same pksticker
                        // folder, so a second download waits until the first one is zipped.
                        synchronized(StickerDownloader) {
                            // Declared outside the try so the catch block can delete whatever was
                            // partly built.
                            var zipFile: File? = null
                            var unzipDir: File? = null
                            try {
                                val newEngineDir = DownloadUtils.getDownloadDir(AppUtils.getContext(), DEFAULT_STICKER_DIR)
                                // 文件路径和理名
                                zipFile = File(newEngineDir, "$DEFAULT_PK_STICKER_NAME$md5.zip")
                                // 已经存在了，就不用重新打包了
                                if (zipFile.exists()) {
                                    // The cached zip is reused. return@doOnNext leaves only this
                                    // lambda, and the synchronized block is released on the way
                                    // out.
                                    block(zipFile.absolutePath)
                                    Logger.t(logTag).d("zip 文件不用重新打包，之前已经下载好：${zipFile.absolutePath}")
                                    return@doOnNext
                                }
                                // The template pksticker.zip ships in res/raw and is copied into the
                                // download dir the first time.
                                val zipFileNew = File(newEngineDir, "$DEFAULT_PK_STICKER_NAME.zip")
                                if (!zipFileNew.exists()) {
                                    AppUtils.getContext().resources.openRawResource(com.lormedex.calridex.R.raw.pksticker)
                                        .use { input -> zipFileNew.outputStream().use { input.copyTo(it) } }
                                }

                                // 1. 先解压
                                unzipDir = File(newEngineDir, DEFAULT_PK_STICKER_NAME)
                                // Unpacks the template on every call, over the shared pksticker
                                // folder that earlier calls also used.
                                ZipUtils.unzip(zipFileNew.absolutePath, newEngineDir.absolutePath)

                                // 这个文件是后来追加的
                                val addFile: File = File("${newEngineDir.absolutePath}${File.separator}$DEFAULT_PK_STICKER_NAME${File.separator}forehead${File.separator}forehead_000.png")
                                // 2. 先复制了原来之前的
                                if (addFile.exists()) {
                                    // The old forehead frame is removed first so the new image
                                    // fully replaces it.
                                    addFile.delete()
                                }
                                Logger.t(logTag).d("复制原图${it.file.absolutePath}  到：${addFile.absolutePath}")
                                FileUtils.copyFile(it.file, addFile, true)

                                // 3. 重新打包
                                val stickerDir = "${newEngineDir.absolutePath}${File.separator}$DEFAULT_PK_STICKER_NAME"
                                Logger.t(logTag).d("重新打包 zip 的源路径：$stickerDir")
                                Logger.t(logTag).d("新 zip ：${zipFile.absolutePath}")
                                // Packs the whole shared folder, template files plus the new
                                // frame, into the per-URL zip.
                                ZipUtils.zip(stickerDir, zipFile.absolutePath)


                                block(zipFile.absolutePath)
                            } catch (e: Exception) {
                                // On failure the callback is never called. The partial zip and the
                                // unpacked folder are deleted so the next call rebuilds from
                                // scratch.
                                Logger.t(logTag).e(e, e.message ?: "")
                                if (zipFile != null && zipFile.exists()) {
                                    zipFile.delete()
                                }
                                if (unzipDir != null) {
                                    FileUtils.deleteDir(unzipDir)
                                }
                            }

                        }
                    } else {
                        // Zip downloads are handed over as downloaded, without unpacking.
                        block(it.file.absolutePath)
                    }
                }
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe()
    }


    companion object {
        private const val logTag = "Stickers"
        /**
         * The same folder name is used both for the download target and for the repacking work.
         */
        private const val DEFAULT_STICKER_DIR = "newEngine"

        private const val TYPE_IMAGE = 0
        private const val TYPE_ZIP = 1

        private const val DEFAULT_PK_STICKER_NAME = "pksticker"

        /**
         * The constructor is private, so this is the only way to make an instance.
         */
        @JvmStatic
        fun create(path: String): StickerDownloader {
            return StickerDownloader(path)
        }
    }
}
