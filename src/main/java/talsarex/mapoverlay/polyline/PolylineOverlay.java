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
public class PolylineOverlay extends Overlay {

	private ArrayList<KrollDict> mPolyLines;

    public PolylineOverlay(ArrayList<KrollDict> polyLines) {
        // Shallow copy; later edits to the caller's list do not change what is drawn.
        this.mPolyLines = (ArrayList<KrollDict>) polyLines.clone();
    }

    @Override
    public void draw(Canvas canvas, MapView mapv, boolean shadow) {
        super.draw(canvas, mapv, shadow);
        // Drawn in the normal pass only; the shadow pass would paint it a second time.
        if (!shadow) {
            drawLines(mapv, canvas);
        }
    }

    public void drawLines(MapView mv, Canvas canvas) {

        for (Iterator<KrollDict> it = mPolyLines.iterator(); it.hasNext();) {
            KrollDict kd = it.next();
            if (kd.containsKeyAndNotNull("points")) {
                String[] pointsArr = kd.getStringArray("points");

                // One paint per line, shared by all its segments.
                Paint p = getPaint(kd);

                // Track previous point
                int x1 = -1, y1 = -1, x2, y2;
                for (int i = 0; i < pointsArr.length; i++) {
                    String coordinates[] = convertStringToArray(pointsArr[i]);

                    // Token 1 is latitude, token 3 longitude; -121.89 becomes -121890000
                    // microdegrees.
                    Double latitude = new Double(Double.parseDouble(coordinates[1]) * 1E6);
                    Double longitude = new Double(Double.parseDouble(coordinates[3]) * 1E6);
                    GeoPoint gp = new GeoPoint(latitude.intValue(), longitude.intValue());

                    // Translate the GeoPoint to screen pixels
                    Point point = new Point();
                    point = mv.getProjection().toPixels(gp, point);
                    x2 = point.x;
                    y2 = point.y;
                    // Segments start at the second point, so the -1 start values are never drawn;
                    // a single point draws nothing.
                    if (i > 0) {
		        		canvas.drawLine(x1, y1, x2, y2, p);
		        	}
	                // Pass this point back to the next trip through
                    x1 = x2;
                    y1 = y2;
                }
            }
        }
    }
    
	private Paint getPaint(KrollDict kd) {
		
		int color = Color.RED;
		// A line without "width" or "alpha" gets the default, whatever the line before it had.
		float lineWidth = 3;
		int lineAlpha = 255;

		if (kd.containsKeyAndNotNull("color")) {
            color = Color.parseColor(kd.getString("color"));
        }
        if (kd.containsKeyAndNotNull("width")) {
        	lineWidth = new Float(kd.getDouble("width"));
        }
        if (kd.containsKeyAndNotNull("alpha")) {
        	// Input 0 to 1 maps to 0 to 255, truncated: 0.5 gives 127.
        	lineAlpha = new Double(kd.getDouble("alpha") * 255).intValue();
        }

        Paint paint = new Paint();
		paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        // After setColor, which would otherwise reset the alpha.
        paint.setAlpha(lineAlpha);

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
