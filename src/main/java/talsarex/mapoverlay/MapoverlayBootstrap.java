/*
 * Hands module bootstrapping to a native method when the Kroll runtime calls bootstrap.
 */
package talsarex.mapoverlay;

import org.appcelerator.kroll.KrollExternalModule;

public class MapoverlayBootstrap implements KrollExternalModule 
{
	private native void nativeBootstrap();

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}

}
