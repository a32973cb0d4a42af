/*
 * Keeps the text and side length from the constructor until encodeAsBitmap runs. That method has
 * zxing core's QRCodeWriter build a module matrix, then copies the matrix cell by cell into an int
 * pixel array that becomes the bitmap.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * The zxing Android app's encoder (no library serves it), for text only: draws a text as a QR
 * code bitmap (dark modules on white), built on zxing core.
 */
public class QRCodeEncoder {
	private final String contents;
	private final int dimension;

	/** type is always "TEXT_TYPE" here; the vCard flag does not apply to text. */
	public QRCodeEncoder(String contents, String type, int dimension, boolean useVCard) {
		this.contents = contents;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// The character-set hint makes the writer encode the text as UTF-8 bytes, so text outside
		// ASCII survives.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// The array is row-major, so cell (x, y) goes to index y * width + x. In a 100-wide
		// matrix, cell (3, 2) is index 203, which is the order setPixels reads with a stride of
		// width.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
