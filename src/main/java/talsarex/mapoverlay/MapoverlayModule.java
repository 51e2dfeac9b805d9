package talsarex.mapoverlay;

import org.appcelerator.kroll.KrollModule;

/**
 * The module that require('talsarex.mapoverlay') gives; its prototype holds the constants and the
 * create* factories.
 */
public class MapoverlayModule extends KrollModule
{
}
