/*
 * Makes pictures for photo tests. png encodes a blank RGB image of the given size as PNG bytes
 * with javax.imageio, and picked writes those bytes to a temp file and returns its file Uri.
 * initImageLoader gives the Universal Image Loader singleton a fresh default configuration for the
 * current application.
 */
package com.norronex.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Pictures for the photo screens' tests: PNG bytes, an album pick's file Uri, and the image loader that MyAPP will init. */
class TestPhotos {

	static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static Uri picked(int width, int height) throws Exception {
		// Each call makes a new temp file, so two picks never share a path.
		File file = File.createTempFile("picked", ".png");
		Files.write(file.toPath(), png(width, height));
		return Uri.fromFile(file);
	}

	static void initImageLoader() {
		// A second init does not replace an existing configuration, so the singleton is destroyed
		// first and then bound to the current application.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}
}
