/*
 * Stateless static helpers; ConvertUploadBitmap reads the image twice, first for its bounds only
 * and then to decode it, with computeSampleSize choosing the sample size between the two passes.
 */
package com.Landaro.RFPManagement.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Small helpers shared by the screens and tasks: app version, network state, file download and
 * bitmap scaling.
 */
public class Util {

	/**
	 * Largest upload picture, in pixels. SubmissionTask sends at most 1 MB of the PNG made from it,
	 * and 640 x 480 pixels stay under that.
	 */
	private static final int UPLOAD_MAX_PIXELS = 640 * 480;

	/**
	 * The installed versionName read as a number, e.g. "1.0" gives 1.0. Gives 0 when the package
	 * cannot be found; a versionName that is not a number throws NumberFormatException.
	 */
	public static double getSoftwareVersion(Context context)
	{
		// Stays 0 when the package lookup fails.
		double version = 0;
		try
		{
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			version = Double.parseDouble(name);
		}
		catch (PackageManager.NameNotFoundException exc)
		{
			exc.printStackTrace();
		}
		return version;
	}

	/**
	 * True when the connectivity service has an active network that is connected.
	 */
	public static boolean isGoodNet(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which counts as no
		// connection.
		return info != null && info.isConnected();
	}

	/**
	 * Saves what url points at to path, creating the missing parent folders and replacing an
	 * existing file. Returns false when the url is null or malformed or the copy fails.
	 */
	public static boolean downloadFile(String url, String path)
	{
		try
		{
			// Does blocking network and disk I/O, so it must be called off the main thread, where
			// Android refuses network access.
			FileUtils.copyURLToFile(new URL(url), new File(path));
			return true;
		}
		catch (IOException exc)
		{
			exc.printStackTrace();
			// The failure is only logged; callers learn of it through the return value.
			return false;
		}
	}

	/**
	 * Power-of-two inSampleSize for a bitmap whose bounds are in options: doubled until the
	 * decoded picture has at most maxNumOfPixels pixels, then doubled further while its shorter side
	 * stays at least minSideLength. -1 leaves out either limit, and with both left out the answer
	 * is 1. For example, 2048 x 1536 with -1 and 64 * 1024 gives 8 (256 x 192).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		int width = options.outWidth;
		int height = options.outHeight;
		int sampleSize = 1;
		// The long cast keeps the product from overflowing for very large bounds; with -1 this
		// loop is skipped.
		while (maxNumOfPixels != -1 && (long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels)
		{
			sampleSize *= 2;
		}
		// For 2048 x 1536 with a minimum side of 100 and no pixel limit, the size doubles to 8,
		// where the shorter side is 192; one more step would give 96.
		while (minSideLength != -1 && Math.min(width, height) / (sampleSize * 2) >= minSideLength)
		{
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Decodes the picture at uri for upload, sampled down to at most UPLOAD_MAX_PIXELS pixels.
	 * Returns null when the data is not a picture.
	 */
	public static Bitmap ConvertUploadBitmap(Uri uri, ContentResolver resolver) throws IOException
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeStream(in, null, opts);
		in.close();

		// 640 x 480 is 307200 pixels, so a 3264 x 2448 photo gets 8 (408 x 306), because 4 would
		// still leave 816 x 612 = 499392 pixels.
		opts.inSampleSize = computeSampleSize(opts, -1, UPLOAD_MAX_PIXELS);
		opts.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}
}
