/*
 * Declares a single callback that receives an int index on tap.
 */
package talsarex.mapoverlay;

interface TitaniumOverlayListener {
        public void onTap(int index);

}
