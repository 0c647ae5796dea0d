/*
 * Converts camera frames from YUV_420_888 to RGBA bytes with RenderScript. The camera writes into
 * the Surface returned by getSurface, which feeds inputAllocation. Each delivered buffer triggers
 * onBufferAvailable, which runs the intrinsic into rgbAllocation and hands a fresh byte copy to
 * the current FrameListener. Both allocations are sized once, to the resolution given at
 * construction, so the camera must produce frames of that size.
 */
package com.jalvolia.zoom.sdk;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Size;
import android.view.Surface;

 final class YuvFrameConverter implements Allocation.OnBufferAvailableListener {
     private final Allocation inputAllocation;
     private final Allocation rgbAllocation;
     private ScriptIntrinsicYuvToRGB yuvToRgbScript;
     private FrameListener listener;
     private final Size previewSize;
     private final Allocation.OnBufferAvailableListener bufferListener = this;

     public YuvFrameConverter(Activity activity, Size cameraResolution) {
         RenderScript renderScript = RenderScript.create(activity);
         Type.Builder yuvBuilder = new Type.Builder(renderScript, Element.YUV(renderScript));
         yuvBuilder.setX(cameraResolution.getWidth());
         yuvBuilder.setY(cameraResolution.getHeight());
         yuvBuilder.setYuvFormat(ImageFormat.YUV_420_888);

         inputAllocation = Allocation.createTyped(renderScript, yuvBuilder.create(),
                 Allocation.USAGE_IO_INPUT | Allocation.USAGE_SCRIPT);
         inputAllocation.setOnBufferAvailableListener(bufferListener);
         previewSize = cameraResolution;

         // The intrinsic reads inputAllocation directly, so each forEach converts whichever frame
         // ioReceive last latched.
         yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(renderScript,
                 Element.createPixel(renderScript, Element.DataType.UNSIGNED_8, Element.DataKind.PIXEL_YUV));
         yuvToRgbScript.setInput(inputAllocation);

         Type rgbaType = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                 .setX(cameraResolution.getWidth())
                 .setY(cameraResolution.getHeight())
                 .create();
         // Four bytes per pixel: at 640 by 480, the array built for each frame is 640 * 480 * 4 =
         // 1,228,800 bytes.
         rgbAllocation = Allocation.createTyped(renderScript, rgbaType, Allocation.USAGE_SCRIPT);
     }

     final Surface getSurface() {
         return inputAllocation.getSurface();
     }

     final void clearListener() {
         this.listener = null;
     }

     final void setListener(FrameListener listener) {
         this.listener = listener;
     }

     @Override
     public final void onBufferAvailable(Allocation allocation) {
         // ioReceive runs even when no listener is set, so each delivered frame is consumed
         // whether or not anyone wants it.
         inputAllocation.ioReceive();
         // The listener is read once into a local so that clearListener on another thread cannot
         // null it between the check and the call.
         FrameListener frameListener = listener;
         if (frameListener != null) {
             yuvToRgbScript.forEach(rgbAllocation);
             // A new array is built for every frame, so the listener may keep it after this method
             // returns.
             byte[] rgbArray = new byte[rgbAllocation.getBytesSize()];
             rgbAllocation.copyTo(rgbArray);
             frameListener.onFrame(rgbArray, previewSize);
         }
     }

     interface FrameListener {
         void onFrame(byte[] rgbArray, Size previewSize);
     }
 }
