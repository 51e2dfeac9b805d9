package org.appcelerator.titanium.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's TiUIHelper: text styling and bitmap loading.
 */
public class TiUIHelper
{
	private static final Pattern SIZE = Pattern.compile("([0-9.]+)\\s*([a-z]*)");

	/**
	 * Applies a font family, a size such as "15sip" (px, dp/dip, sp/sip; px when no unit) and a
	 * weight ("bold" or normal).
	 */
	public static void styleText(TextView view, String fontFamily, String fontSize, String fontWeight)
	{
		view.setTypeface(Typeface.create(fontFamily, "bold".equals(fontWeight) ? Typeface.BOLD : Typeface.NORMAL));
		Matcher size = SIZE.matcher(fontSize.trim());
		if (size.matches()) {
			String unit = size.group(2);
			int type = unit.equals("sp") || unit.equals("sip") ? TypedValue.COMPLEX_UNIT_SP
				: unit.equals("dp") || unit.equals("dip") ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_PX;
			view.setTextSize(type, Float.parseFloat(size.group(1)));
		}
	}

	/**
	 * Decodes the stream, then closes it; null when it holds no image.
	 */
	public static Bitmap createBitmap(InputStream stream) throws IOException
	{
		try (InputStream in = stream) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
