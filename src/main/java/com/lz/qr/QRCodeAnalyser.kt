/*
 * Runs as a CameraX analyzer: each frame goes to an ML Kit scanner limited to QR and Aztec codes,
 * and any non-empty result is passed to the listener with the frame's width and height. Every
 * frame must be closed before CameraX will deliver the next one. That happens right away when
 * there is no media image, otherwise in the completion callback.
 */
package com.lz.qr

import android.annotation.SuppressLint

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.common.InputImage

/**
 * The listener receives the barcodes, then the frame's width, then its height.
 */
class QRCodeAnalyser(private val listener: (List<Barcode>,Int,Int)->Unit) : ImageAnalysis.Analyzer {
    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC)
        .build()
    private val detector = BarcodeScanning.getClient(options)

    @SuppressLint("UnsafeExperimentalUsageError", "UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        val mediaImage = imageProxy.image ?: run {
            // No detection callback will run on this path, so the frame is released here.
            imageProxy.close();
            return
        }
        // Passing the rotation lets the scanner read codes in a rotated camera frame.
        val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
        detector.process(image)
            .addOnSuccessListener { barCodes ->
                "barCodes: ${barCodes.size}"
                if (barCodes.size > 0) {
                    listener(barCodes,imageProxy.width,imageProxy.height)
                    // The detector is closed after the first frame that yields any barcode.
                    detector.close()
                }
            }
            .addOnFailureListener {
                "Error: ${it.message}"
            }
            .addOnCompleteListener {
                // Runs after both success and failure, so the frame is released whichever way
                // detection ends.
                imageProxy.close()
            }
    }
}
