/*
 * Draws one or more polygon hot spots as a single invisible path and reports whether a press lands
 * inside them. Each draw pass rebuilds the path from the nested point lists and turns it into a
 * Region. Each touch calls invalidate to request a redraw, and a press is tested against the
 * region left by the latest completed draw, with the result passed to the listener as true or
 * false.
 */
package app.hotspot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.renrirel.knownuggetssdk.modelClasses.HotSpot;

import java.util.ArrayList;

import app.hotspottouch.HotSpotListener;

public class HotSpotView extends View {

    /**
     * The outer list holds one polygon per entry, and each inner list holds that polygon's
     * vertices in drawing order.
     */
    public ArrayList<ArrayList<HotSpot>> hotSpots;
    public boolean selectable;
    public Path path;
    public Paint paint;
    public Region region;
    public Canvas canvas;

    public HotSpotListener listener;

    public HotSpotView(Context context, ArrayList<ArrayList<HotSpot>> hotSpots,boolean selectable,HotSpotListener listener) {
        super(context);
        new ArrayList<>();
        this.hotSpots = hotSpots;
        this.selectable=selectable;
        this.listener=listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("hotspotview", "draw called");
        if (paint != null) {
            paint = null;
        }
        // Every polygon goes into this one path, so the hit region is their union. Each inner list
        // starts a new contour with moveTo and is closed back to its first vertex.
        path = new Path();

        if (hotSpots != null) {
            for (int j=0;j<hotSpots.size();j++) {
                ArrayList<HotSpot> hotSpot=hotSpots.get(j);
                for (int i = 0; i < hotSpot.size(); i++) {
                    if (i == 0) {
                        path.moveTo(hotSpot.get(i).getX(), hotSpot.get(i).getY());
                    } else {
                        path.lineTo(hotSpot.get(i).getX(), hotSpot.get(i).getY());
                    }

                    Log.d("imageViewProp", "scaled x " + hotSpot.get(i).getX());
                    Log.d("imageViewProp", "scaled y " + hotSpot.get(i).getY());

                }
                path.close();
            }
        }
        if (paint != null) {
            paint = null;
        }
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        // Alpha 0 makes the stroke fully transparent, so the hot spots stay invisible while still
        // defining the touchable area.
        paint.setAlpha(0);

        this.canvas = canvas;
        canvas.drawPath(path, paint);
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        region = new Region();
        // The clip rectangle is the path's bounds truncated to ints. For example, the triangle
        // (0,0),(100,0),(100,100) gives bounds 0 to 100, so a press at (90,10) lies inside and a
        // press at (10,90) does not.
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ArrayList<Point> points = new ArrayList<>();
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        points.add(point);
        invalidate();
        Log.d("hotspotview", "point: " + point);
        // Only the initial press is reported. Moves and releases are ignored, but returning true
        // still consumes them, which keeps the rest of the gesture coming to this view.
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            if (region.contains(point.x, point.y)) {
                Log.d("hotspotview", "Touch IN");
                if(listener!=null)listener.onHotSpotTouch(true);
            } else {
                Log.d("hotspotview", "Touch OUT");
                if(listener!=null)listener.onHotSpotTouch(false);
            }
        }
        return true;
    }
}
