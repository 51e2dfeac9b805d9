package talsarex.mapoverlay;

import android.app.Activity;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

/**
 * A map view: its methods act on its TiMapView, made when first needed.
 */
public class MapViewProxy extends TiViewProxy
{
	public MapViewProxy(TiContext tiContext)
	{
		super(tiContext);
	}

	@Override
	public TiUIView createView(Activity activity)
	{
		return new TiMapView(this, activity);
	}

	private TiMapView getMapView()
	{
		return (TiMapView) getOrCreateView();
	}

	public void addAnnotation(AnnotationProxy annotation)
	{
		getMapView().addAnnotations(new Object[] { annotation });
	}

	public void addAnnotations(Object annotations)
	{
		getMapView().addAnnotations((Object[]) annotations);
	}

	public void removeAnnotation(Object annotation)
	{
		getMapView().removeAnnotation(annotation);
	}

	public void removeAllAnnotations()
	{
		getMapView().removeAllAnnotations();
	}

	/**
	 * A new annotation with these properties; it is not put on the map.
	 */
	public AnnotationProxy createAnnotation(HashMap options)
	{
		AnnotationProxy annotation = new AnnotationProxy(getTiContext());
		annotation.handleCreationDict(new KrollDict(options));
		return annotation;
	}

	public void selectAnnotation(Object[] annotations)
	{
		if (annotations.length > 0) {
			getMapView().selectAnnotation(annotations[0]);
		}
	}

	public void deselectAnnotation(Object[] annotations)
	{
		if (annotations.length > 0) {
			getMapView().deselectAnnotation(annotations[0]);
		}
	}

	public void addPolyline(HashMap polyline)
	{
		getMapView().addPolyline(polyline);
	}

	public void removePolyline(HashMap polyline)
	{
		getMapView().removePolyline(polyline);
	}

	public void addOverlay(HashMap overlay)
	{
		getMapView().addOverlay(overlay);
	}

	public void removeOverlay(HashMap overlay)
	{
		getMapView().removeOverlay(overlay);
	}

	public void addRoute(KrollDict route)
	{
		getMapView().addRoute(route);
	}

	public void removeRoute(KrollDict route)
	{
		getMapView().removeRoute(route);
	}

	public void zoom(int levels)
	{
		getMapView().zoom(levels);
	}

	/**
	 * Moves the map as region does: centre there, zoom to the deltas when given, glide when
	 * animate is true.
	 */
	public void setLocation(KrollDict location)
	{
		getMapView().moveTo(location, true, Boolean.TRUE.equals(location.get("animate")));
	}
}
