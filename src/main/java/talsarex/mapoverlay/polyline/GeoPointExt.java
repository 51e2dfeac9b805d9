package talsarex.mapoverlay.polyline;

import com.google.android.maps.GeoPoint;

public class GeoPointExt extends GeoPoint {

	/**
	 * Takes degrees, not microdegrees; 37.5 becomes 37500000, truncated toward zero. Non-numeric
	 * strings throw NumberFormatException.
	 */
	public GeoPointExt(
			// in degrees, stored as microdegrees (degrees * 1E6)
			String latitudeE6, String longitudeE6) {
		super(Double.valueOf(new Double(latitudeE6) * 1E6).intValue(),
				Double.valueOf(new Double(longitudeE6) * 1E6).intValue());
	}
	
	public GeoPointExt(
			// in degrees, stored as microdegrees (degrees * 1E6)
			double latitudeE6, double longitudeE6) {
		super(Double.valueOf(new Double(latitudeE6) * 1E6).intValue(),
				Double.valueOf(new Double(longitudeE6) * 1E6).intValue());
	}
}
