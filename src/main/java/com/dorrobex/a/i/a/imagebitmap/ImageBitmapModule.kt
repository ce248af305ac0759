package com.dorrobex.a.i.a.imagebitmap

import android.graphics.Rect
import com.dorrobex.ui.AttributeMap
import com.dorrobex.ui.ComponentContext
import com.dorrobex.runtime.js.ArrayBufferHelper
import com.dorrobex.ui.callback.InvokeCallback
import com.dorrobex.runtime.js.ScriptCallback
import com.dorrobex.ui.module.ModuleBase
import com.dorrobex.runtime.bindings.graphics.imagebitmap.impl.ImageBitmap
import com.eclipsesource.v8.utils.TypedArray

/**
 * Script-facing module that builds ImageBitmap objects from attribute maps, fills them from a
 * canvas, another bitmap, encoded bytes or raw pixel data, and recycles them on destroy.
 */
class ImageBitmapModule(context: ComponentContext) : ModuleBase<ImageBitmap>(context) {

    override fun getName(): String {
        // The backslash stops Kotlin from reading the dollar sign as a string template, so the
        // name literally starts with a dollar sign.
        return "\$imagebitmap"
    }

    override fun create(name: String, attrs: AttributeMap): ImageBitmap {
        // The source rectangle is optional: with no "rect" map it stays null. Width and height
        // become right and bottom edges, so sx=10, sy=20, sw=30, sh=40 gives Rect(10, 20, 40, 60).
        val rect = attrs.getMap("rect")?.let {
            val sx = it.getInt("sx")
            val sy = it.getInt("sy")
            val sw = it.getInt("sw")
            val sh = it.getInt("sh")
            Rect(sx, sy, sx + sw, sy + sh)
        }
        val resizeWidth = attrs.getInt("resizeWidth")
        val resizeHeight = attrs.getInt("resizeHeight")
        // Quality falls back to LOW when fromValue returns null.
        val resizeQuality = ImageBitmap.ResizeQuality.fromValue(attrs.getObject("resizeQuality"))
                ?: ImageBitmap.ResizeQuality.LOW
        return ImageBitmap(context, rect, resizeWidth, resizeHeight, resizeQuality)
    }

    // Dispatches a script call on an ImageBitmap by method name; unknown names are ignored.
    override fun invoke(target: Any?, name: String, attrs: AttributeMap, callback: InvokeCallback?): Any? {
        val imageBitmap = target as ImageBitmap
        // Both callbacks may be absent, so errors are reported only when onError was supplied.
        val onSuccess = attrs.get("onSuccess") as ScriptCallback?
        val onError = attrs.get("onError") as ScriptCallback?
        when (name) {
            "loadCanvas" -> {
                // When no Canvas2 matches the "image" attribute, onError receives a message.
                findInstance(attrs.getObject("image"), Canvas2::class.java)?.let {
                    imageBitmap.loadCanvas(it, onSuccess, onError)
                } ?: onError?.call("Could not find Canvas to create ImageBitmap from")
            }
            "loadImageBitmap" -> {
                findInstance(attrs.getObject("image"), ImageBitmap::class.java)?.let {
                    imageBitmap.loadImageBitmap(it, onSuccess, onError)
                } ?: onError?.call("Could not find ImageBitmap to create ImageBitmap from")
            }
            "loadEncodedImage" -> {
                val array = ArrayBufferHelper.read(attrs, "image")
                imageBitmap.loadEncodedImage(array, onSuccess, onError)
                // The buffer is closed as soon as loadEncodedImage returns.
                array.close()
            }
            "loadImageData" -> {
                val array = attrs.get("image") as TypedArray
                val width = attrs.getInt("width")
                val height = attrs.getInt("height")
                imageBitmap.loadImageData(array.getV8TypedArray(), width, height, onSuccess, onError)
                // The V8 typed array is released after loadImageData returns.
                array.getV8TypedArray().close()
            }
        }
        // Results reach script only through the callbacks.
        return null
    }

    /**
     * The target must be an ImageBitmap, or the cast throws.
     */
    override fun destroy(target: Any?) {
        (target as ImageBitmap).recycle()
    }
}
