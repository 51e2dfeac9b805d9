/*
 * Draws filled and outlined circles on a Google map from a list of Kroll dictionaries copied when
 * the overlay is built. On each non-shadow draw, each dictionary with a center has that center's
 * text parsed by convertStringToArray, scaled to microdegrees and projected to screen pixels. The
 * radius in meters is turned into pixels with the same projection, and getPaint builds a fill
 * paint and then a stroke paint from the same dictionary.
 */
package talsarex.mapoverlay.polyline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Iterator;

import org.appcelerator.kroll.KrollDict;

@SuppressWarnings("deprecation")
public class CircleOverlay extends Overlay {

	private ArrayList<KrollDict> mCircles;

    public CircleOverlay(ArrayList<KrollDict> circles) {
        // The clone is shallow: the list is the overlay's own, but the dictionaries are shared
        // with the caller.
        this.mCircles = (ArrayList<KrollDict>) circles.clone();
    }

    @Override
    public void draw(Canvas canvas, MapView mapv, boolean shadow) {
        super.draw(canvas, mapv, shadow);
        // Drawn in the normal pass only; the shadow pass would paint it a second time.
        if (!shadow) {
            drawCircles(mapv, canvas);
        }
    }

    public void drawCircles(MapView mv, Canvas canvas) {

        for (Iterator<KrollDict> it = mCircles.iterator(); it.hasNext();) {
            KrollDict kd = it.next();
            if (kd.containsKeyAndNotNull("center")) {
				String centerPoint = kd.getString("center");
				String centerPointArr[] = convertStringToArray(centerPoint);
				// Token 1 is latitude and token 3 longitude, in microdegrees: a point's map text is
				// "{latitude=37.33, longitude=-121.89}", giving 37330000 and -121890000.
				Double latitude = new Double(Double.parseDouble(centerPointArr[1]) * 1E6);
                Double longitude = new Double(Double.parseDouble(centerPointArr[3]) * 1E6);
                float radius = 160*1000; // 160 kilometers
                if (kd.containsKeyAndNotNull("radius")) {
                    radius = new Double(kd.getDouble("radius")).floatValue();
                }
                
                // Converts meters to pixels at the equator at the current zoom, so latitude does
                // not change the circle's pixel size; the default of 160000 meters is used when
                // radius is absent.
                float radiusPixels = mv.getProjection().metersToEquatorPixels(radius);
                
                Point currentScreenPoint = new Point();
                currentScreenPoint = mv.getProjection().toPixels(new GeoPoint(latitude.intValue(), longitude.intValue()), currentScreenPoint);
				canvas.drawCircle(currentScreenPoint.x, currentScreenPoint.y, radiusPixels, getPaint(kd, false));
				// The fill is drawn first so the outline lands on top of it and stays visible.
				canvas.drawCircle(currentScreenPoint.x, currentScreenPoint.y, radiusPixels, getPaint(kd, true));
            }
        }
    }
    
	private Paint getPaint(KrollDict kd, boolean isStroke) {
		int color = Color.BLUE;
        float width = 3;
        // Alpha runs 0 to 255 and defaults to opaque; an input of 0.5 becomes 127.
        int alpha = 255;

        Paint paint = new Paint();
        
        if (kd.containsKeyAndNotNull("width")) {
        	width = new Float(kd.getDouble("width"));
        }

        if (isStroke) {
        	paint.setStyle(Paint.Style.STROKE);

        	if (kd.containsKeyAndNotNull("strokeAlpha")) {
        		alpha = new Double(kd.getDouble("strokeAlpha") * 255).intValue();
        	}

        	if (kd.containsKeyAndNotNull("strokeColor")) {
        		color = Color.parseColor(kd.getString("strokeColor"));
        	}
        }
        else {
        	paint.setStyle(Paint.Style.FILL);

        	if (kd.containsKeyAndNotNull("fillAlpha")) {
        		alpha = new Double(kd.getDouble("fillAlpha") * 255).intValue();
        	}

        	if (kd.containsKeyAndNotNull("fillColor")) {
        		color = Color.parseColor(kd.getString("fillColor"));
        	}
        }

		paint.setColor(color);
		paint.setStrokeWidth(width);
        // setAlpha runs after setColor, which sets alpha too, so an alpha given inside an
        // #AARRGGBB color is always replaced by the alpha here.
        paint.setAlpha(alpha);

		return paint;
	}
	
	// convert a point string representation
	// e.g. "{latitudeDelta=0.012222999999999884, longitudeDelta=0.04580721999999955,
	// latitude=37.335855998937854, longitude=-121.89163300000001}"
	// into an array
	public String[] convertStringToArray(String coord) {

			// {latitudeDelta=0.012222999999999884, longitudeDelta=0.04580721999999955, latitude=37.335855998937854, longitude=-121.89163300000001}
			// Either "{latitudeDelta" or "latitude" and "longitudeDelta" or "longitude"
			String[] gpSplit = coord.trim().split("[{\"|\"=|,\"|\"|}]"); 
			// Holds exactly four tokens, a name and a value for latitude and for longitude; slots
			// not filled stay null.
			String gpRemoveEmpty[] = new String[4];
			int count = 0;
			// Splitting on the brace, quote, pipe, equals and comma characters turns
			// "{latitude=37.33, longitude=-121.89}" into "", "latitude", "37.33", " longitude",
			// "-121.89"; empty tokens are dropped, which leaves the values at indexes 1 and 3.
			for (int i = 0; i < gpSplit.length; i++) {
				// A region's latitudeDelta and longitudeDelta are skipped with their values.
				if (gpSplit[i].trim().endsWith("Delta")) {
					i++;
				} else if (gpSplit[i].length() > 0) {
					gpRemoveEmpty[count] = gpSplit[i];
					count++;
				}
			}
		return gpRemoveEmpty;
	}
	
}
