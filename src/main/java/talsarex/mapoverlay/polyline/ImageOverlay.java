/*
 * Draws bitmaps stretched over map areas, each taken from a Kroll dictionary that gives an image
 * path and its north-west and south-east corners. On each non-shadow draw, drawImageOverlays
 * parses both corners into microdegree points and takes the bitmap from a cache keyed by the image
 * path, or loads it through the proxy's url resolution. It then projects the corners to pixels and
 * draws the bitmap into that rectangle with getPaint's alpha. The mImage field carries the bitmap
 * from loading to drawing within each item.
 */
package talsarex.mapoverlay.polyline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.io.TiBaseFile;
import org.appcelerator.titanium.io.TiFileFactory;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiUIHelper;

@SuppressWarnings("deprecation")
public class ImageOverlay extends Overlay {

	private TiViewProxy mProxy;
	/**
	 * The caller's list itself, not a copy, so changes to it show on the next draw.
	 */
	private ArrayList<KrollDict> mImageOverlays;
	private Bitmap mImage = null;
	private final String LCAT = "ImageOverlay";

	// Simple caching scheme: loaded bitmaps keyed by image url.
	Map<String, Bitmap> urlToImageBitmapCache = new HashMap<String, Bitmap>();

    public ImageOverlay(TiViewProxy proxy, ArrayList<KrollDict> imageOverlays) {
        this.mImageOverlays = imageOverlays;
        this.mProxy = proxy;
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        super.draw(canvas, mapView, shadow);
        // Drawn in the normal pass only; the shadow pass would paint it a second time.
        if (!shadow) {
            drawImageOverlays(mapView, canvas);
        }
        // Returning true asks the map, per the Overlay contract, to draw again right away.
        return true;
    }

    public void drawImageOverlays(MapView mapView, Canvas canvas) {

        for (Iterator<KrollDict> it = mImageOverlays.iterator(); it.hasNext();) {
            KrollDict kd = it.next();

            GeoPoint topLeftGp = null;
            GeoPoint bottomRightGp = null;
            if (kd.containsKeyAndNotNull("img")) {
            	
                // A missing corner leaves its point null for the projection below.
                if (kd.containsKeyAndNotNull("northWestCoord")) {
                    String nwPoint = kd.getString("northWestCoord");
                	String nwPtArr[] = convertStringToArray(nwPoint);
                    int latitude = new Double(Double.parseDouble(nwPtArr[1]) * 1E6).intValue();
                    int longitude = new Double(Double.parseDouble(nwPtArr[3]) * 1E6).intValue();
                    topLeftGp = new GeoPoint(latitude, longitude);
                }

            	// Create image on first draw only.
                String imgUrl = kd.getString("img");
                
                // simple caching scheme.
                if (! urlToImageBitmapCache.containsKey(imgUrl) || urlToImageBitmapCache.get(imgUrl) == null) {
                    
	            	// Turns the item's img path into a full url through the proxy before a
	            	// Titanium file is made from it.
	            	String url = mProxy.resolveUrl(null, imgUrl);
	                Log.d(LCAT, "image url: " + url);
	        		TiBaseFile file = TiFileFactory.createTitaniumFile(new String[] { url }, false);
	        		// try-with-resources closes the stream whether decoding succeeds or throws.
	        		try (InputStream in = file.getInputStream()) {
						mImage = TiUIHelper.createBitmap(in);
						urlToImageBitmapCache.put(imgUrl, mImage); // add to cache
					} catch (IOException e) {
						// On failure nothing is cached, so the same path is tried again on every
						// draw.
						mImage = null;
						Log.e(LCAT, "Error creating drawable from path: " + url, e);
					}
                } else {
                	// A cached bitmap is reused, so each path is read from storage once after it
                	// first loads.
                	mImage = urlToImageBitmapCache.get(imgUrl);
                }

                if (kd.containsKeyAndNotNull("southEastCoord")) {
                    String sePoint = kd.getString("southEastCoord");
                	String sePtArr[] = convertStringToArray(sePoint);
                    int latitude = new Double(Double.parseDouble(sePtArr[1]) * 1E6).intValue();
                    int longitude = new Double(Double.parseDouble(sePtArr[3]) * 1E6).intValue();
                    bottomRightGp = new GeoPoint(latitude, longitude);
                }

                Point topLeftPt = new Point();
                Point botRightPt = new Point();
                
                mapView.getProjection().toPixels(topLeftGp, topLeftPt);
                mapView.getProjection().toPixels(bottomRightGp, botRightPt);

                // skip images that could not be loaded
                if (mImage != null) {
                    // A null source rectangle stretches the whole bitmap into the rectangle from
                    // the north-west pixel to the south-east pixel, so the image scales with zoom.
                    canvas.drawBitmap(mImage, null, new Rect(topLeftPt.x, topLeftPt.y, botRightPt.x, botRightPt.y), getPaint(kd));
                }
            }
        }
    }
    
	private Paint getPaint(KrollDict kd) {
        Paint paint = new Paint();
        // Opaque unless the item gives "alpha"; no item takes another's.
        int imageAlpha = 255;
        
        if (kd.containsKeyAndNotNull("alpha")) {
        	imageAlpha = new Double(kd.getDouble("alpha") * 255).intValue();
        }

    	paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(imageAlpha);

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
		// Four slots hold latitude's name and value, then longitude's; for example "{latitude=1.5,
		// longitude=2.5}" gives the values 1.5 and 2.5 at indexes 1 and 3. Slots not filled stay
		// null.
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
