package talsarex.mapoverlay;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

/**
 * A pin for a map view: its properties are latitude, longitude, title, subtitle and pincolor.
 */
public class AnnotationProxy extends KrollProxy
{
	public AnnotationProxy(TiContext tiContext)
	{
		super(tiContext);
	}
}
