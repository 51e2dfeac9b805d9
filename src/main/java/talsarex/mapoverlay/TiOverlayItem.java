package talsarex.mapoverlay;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * The overlay item of one annotation: its point, title and subtitle, and the annotation itself.
 */
public class TiOverlayItem extends OverlayItem
{
	private final AnnotationProxy proxy;

	public TiOverlayItem(GeoPoint point, String title, String subtitle, AnnotationProxy proxy)
	{
		super(point, title, subtitle);
		this.proxy = proxy;
	}

	public AnnotationProxy getProxy()
	{
		return proxy;
	}
}
