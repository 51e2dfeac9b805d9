/*
 * Builds the callout view for a map overlay item: a FrameLayout holding a rounded, translucent
 * orange box, with an inner layout that shows the item's title on a rounded black pill. The
 * constructor reads the point and the title from the TiOverlayItem once. getGeoPoint and getTitle
 * later return that stored point and the displayed text.
 */
package talsarex.mapoverlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.lang.ref.WeakReference;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.TiUIHelper;

public class CustomAnnotationView extends FrameLayout {
	private final static String LCAT = "TitaniumOverlayItemView";
	private TextView title;
	private TextView snippet;
	private RelativeLayout layout;
	private int id = -1;
	private View[] hitTestList;
	private GeoPoint gp;
	private OnOverlayClicked overlayClickedListener;
	/**
	 * A weak reference does not by itself keep the TiContext reachable.
	 */
	private WeakReference<TiContext> weakTiContext;

	public CustomAnnotationView(Context context, TiContext tiContext, TiOverlayItem item) {
		super(context);
		
		gp = item.getPoint();
		weakTiContext = new WeakReference<TiContext>(tiContext);
		// Ten pixels of bottom padding leave space under the callout box inside this frame.
		setPadding(0,0,0,10);
		
		layout = new RelativeLayout(context);
		// This solid background is replaced a few steps below by the rounded drawable, so only the
		// drawable shows.
		layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
		layout.setGravity(Gravity.NO_GRAVITY);
		layout.setPadding(4, 2, 4, 2);
		
		// The eight radii are four corner x/y pairs, so every corner gets a 15-pixel curve.
		float[] calloutRadii = { 15, 15, 15, 15, 15, 15, 15, 15 };
		RoundRectShape calloutShape = new RoundRectShape(calloutRadii, null, null);
		ShapeDrawable calloutBackground = new ShapeDrawable(calloutShape);
		calloutBackground.getPaint().setColor(Color.rgb(184, 107, 31));
        // Alpha 175 out of 255 leaves the orange fill partly see-through.
        calloutBackground.setAlpha(175);
		layout.setBackgroundDrawable(calloutBackground);
		
		RelativeLayout mainLayout = new RelativeLayout(this.getContext());
		mainLayout.setGravity(Gravity.NO_GRAVITY);
		mainLayout.setId(101);

		title = new TextView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// Once the measured width passes 230, the title is forced to 200 wide. For
				// example, a 260-pixel title becomes 200, while a 220-pixel one keeps its width.
				if (getMeasuredWidth() > 230) { //The max width of the callout view
					setMeasuredDimension(200, getMeasuredHeight()); //Trim the title's width down
				}
			}
		};
		title.setId(200);
		title.setTextColor(Color.argb(255, 216, 216, 216));
		title.setTag("title");
		title.setPadding(6, 1, 6, 1);
		
		// A null title sets the view to GONE so it takes no space; an empty string still leaves it
		// VISIBLE with its padded pill.
		if (item.getTitle() != null) {
			title.setVisibility(View.VISIBLE);
			title.setText(item.getTitle());
		}
		else {
			title.setVisibility(View.GONE);
		}
		
		float[] titleRadii = { 13, 13, 13, 13, 13, 13, 13, 13 };
		RoundRectShape titleShape = new RoundRectShape(titleRadii, null, null);
		ShapeDrawable titleBackground = new ShapeDrawable(titleShape);
		titleBackground.getPaint().setColor(Color.BLACK);
		title.setBackgroundDrawable(titleBackground);
		
		TiUIHelper.styleText(title, "sans-serif", "15sip", "bold");
		
		RelativeLayout.LayoutParams params = createBaseParams();
		params.addRule(RelativeLayout.ALIGN_TOP);
		mainLayout.addView(title, params);
			
		params = createBaseParams();
		params.addRule(RelativeLayout.RIGHT_OF, 100);
		params.addRule(RelativeLayout.ALIGN_TOP);
		layout.addView(mainLayout, params);
		// Raises the vertical padding from the earlier 2 to 3, keeping left and right at 4.
		layout.setPadding(layout.getPaddingLeft(), 3, layout.getPaddingRight(), 3);
		
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fparams.gravity = Gravity.NO_GRAVITY;
		addView(layout, fparams);
	}
	
	private RelativeLayout.LayoutParams createBaseParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public interface OnOverlayClicked {
		public void onClick(int viewId, String title);
	}
	
	public void setOnOverlayClickedListener(OnOverlayClicked listener) {
		overlayClickedListener = listener;
	}
	
	public GeoPoint getGeoPoint() {
		return gp;
	}
	
	/**
	 * Returns the displayed text, so a null item title gives an empty string because the text was
	 * never set.
	 */
	public String getTitle() {
		return title.getText().toString();
	}
		
}
