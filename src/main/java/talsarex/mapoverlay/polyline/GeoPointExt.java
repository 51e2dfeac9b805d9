package talsarex.mapoverlay.polyline;

import com.google.android.maps.GeoPoint;

public class GeoPointExt extends GeoPoint {

	/**
	 * Takes degrees, not microdegrees; 37.5 becomes 37500000, truncated toward zero. Non-numeric
	 * strings throw NumberFormatException.
	 */
	public GeoPointExt(
			// in degrees, stored as microdegrees (degrees * 1E6)
			String latitude, String longitude) {
		super(Double.valueOf(new Double(latitude) * 1E6).intValue(),
				Double.valueOf(new Double(longitude) * 1E6).intValue());
	}
	
	public GeoPointExt(
			// in degrees, stored as microdegrees (degrees * 1E6)
			double latitude, double longitude) {
		super(Double.valueOf(new Double(latitude) * 1E6).intValue(),
				Double.valueOf(new Double(longitude) * 1E6).intValue());
	}
}
