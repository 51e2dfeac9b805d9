package org.appcelerator.kroll.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.appcelerator.kroll.common.Log;

/**
 * Stand-in for the host runtime's KrollAssetHelper: reads a script through the app's asset crypt,
 * or from the file of that path when the crypt knows no such asset.
 */
public class KrollAssetHelper
{
	private static final String TAG = "KrollAssetHelper";
	private static AssetCrypt assetCrypt;

	public interface AssetCrypt
	{
		/**
		 * The asset's text, or null when the crypt holds no asset of that path.
		 */
		String readAsset(String path);
	}

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}

	/**
	 * The asset's text, or null when it can be read neither way.
	 */
	public static String readAsset(String path)
	{
		String text = (assetCrypt == null) ? null : assetCrypt.readAsset(path);
		if (text != null) {
			return text;
		}
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.e(TAG, "Cannot read asset " + path, e);
			return null;
		}
	}
}
