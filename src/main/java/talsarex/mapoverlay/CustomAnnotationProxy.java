/*
 * A separate annotation class with no behaviour beyond AnnotationProxy's.
 */
package talsarex.mapoverlay;

import org.appcelerator.titanium.TiContext;

public class CustomAnnotationProxy extends AnnotationProxy
{
	public CustomAnnotationProxy(TiContext tiContext)
	{
		super(tiContext);
	}
}
