/*
 * Draws closed polygons on a Google map, filled and outlined, from a list of Kroll dictionaries
 * copied when the overlay is built. On each non-shadow draw, each dictionary with points has each
 * point string parsed by convertStringToArray, scaled to microdegrees and projected to screen
 * pixels. Those pixels are joined into one Path, which is closed and painted twice with getPaint,
 * first as a fill and then as a stroke.
 */
package talsarex.mapoverlay.polyline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Iterator;

import org.appcelerator.kroll.KrollDict;

@SuppressWarnings("deprecation")
public class PolygonOverlay extends Overlay {

	private ArrayList<KrollDict> mPolygons;

    public PolygonOverlay(ArrayList<KrollDict> polygons) {
        // Shallow clone: the list is the overlay's own, while the dictionaries are shared with the
        // caller.
        this.mPolygons = (ArrayList<KrollDict>) polygons.clone();
    }

    @Override
    public void draw(Canvas canvas, MapView mapv, boolean shadow) {
        super.draw(canvas, mapv, shadow);
        // Drawn in the normal pass only; the shadow pass would paint it a second time.
        if (!shadow) {
            drawPolygons(mapv, canvas);
        }
    }

    public void drawPolygons(MapView mapv, Canvas canvas) {

        for (Iterator<KrollDict> it = mPolygons.iterator(); it.hasNext();) {
            KrollDict kd = it.next();
            if (kd.containsKeyAndNotNull("points")) {
                // Each element is one point's map text, and the points are joined in array order
                // around the edge.
                String[] pointsArr = kd.getStringArray("points");

                int count = 0;
                Path path = new Path();
                
                for (int i = 0; i < pointsArr.length; i++) {
                    // Token 1 is latitude and token 3 longitude, each scaled to microdegrees
                    // (37.33 becomes 37330000).
                    String coordinates[] = convertStringToArray(pointsArr[i]);

                    Double latitude = new Double(Double.parseDouble(coordinates[1]) * 1E6);
                    Double longitude = new Double(Double.parseDouble(coordinates[3]) * 1E6);
                    GeoPoint gp = new GeoPoint(latitude.intValue(), longitude.intValue());
                    
                    Point currentScreenPoint = new Point();
                    currentScreenPoint = mapv.getProjection().toPixels(gp, currentScreenPoint);

                    // The first point starts the path and each later one adds an edge; count stays
                    // equal to i, so this holds only on the first pass.
                    if (count == 0) {
                    	path.moveTo(currentScreenPoint.x, currentScreenPoint.y);
                    }
                    else {
                    	path.lineTo(currentScreenPoint.x, currentScreenPoint.y);
                    }
                    count++;
                }
                // Closing adds the edge from the last point back to the first; with three points
                // A, B, C the path runs A-B, B-C, C-A.
                path.close();
				canvas.drawPath(path, getPaint(kd, false));
				// The stroke goes second so the outline stays visible over the fill.
				canvas.drawPath(path, getPaint(kd, true));
            }
        }
    }
    
	private Paint getPaint(KrollDict kd, boolean isStroke) {
		int color = Color.BLUE;
        float width = 3;
        // Opaque (255 of 255) unless fillAlpha or strokeAlpha is given.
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
        		// Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
        		// IllegalArgumentException on text it cannot read.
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
        // Set after the color, this alpha replaces any alpha the color string carried.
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
			String gpRemoveEmpty[] = new String[4];
			int count = 0;
			// Splitting on braces, quotes, pipes, equals signs and commas turns "{latitude=37.33,
			// longitude=-121.89}" into "", "latitude", "37.33", " longitude", "-121.89"; dropping
			// empty tokens puts the values at indexes 1 and 3.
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
