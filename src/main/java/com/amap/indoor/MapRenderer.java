/*
 * Renders an indoor map: a building outline and one floor's polygons go into offscreen bitmaps,
 * and icons and text labels go into a separate label bitmap. setupMap runs once per building and
 * derives the geographic-to-local scales, the fit scale mapScale and an initial view matrix that
 * centres the content; loadLayers then builds a node tree for one floor. drawLayers paints
 * polygons through either the view matrix or the base matrix into one of two bitmaps. renderLabels
 * places labels using a half-resolution occupancy grid. release recycles all bitmaps and caches
 * and drops both node trees.
 */
package com.amap.indoor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class MapRenderer
{
    /**
     * Building-level node, created by setupMap and kept until release, drawn beneath every floor.
     */
    private IndoorFeatureNode mainNode;
    /**
     * Root node of the current floor. Its own children list holds the root itself at index 0, then
     * the sorted POI nodes, then the public point nodes, so loops that want only features start at
     * index 1.
     */
    private IndoorFeatureNode layerTree;
    private BoundsBox mapBounds;
    private BoundsBox contentBounds;
    /**
     * Scratch array for Matrix.getValues, shared by getViewScale and getViewRotation.
     */
    private float[] matrixValues;
    /**
     * Scratch point reused by renderLabels for each mapped anchor.
     */
    private float[] pointBuffer;
    private int viewHeight;
    private int viewWidth;
    /**
     * Size of the most recently created icon bitmap, used when placing, hit-testing and reserving
     * every icon.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Margin in grid cells; because the grid is at half resolution, 5 cells add 10 view pixels
     * around each reserved box.
     */
    private int padding;
    /**
     * Multipliers from raw map coordinates to local units; lonScale is latScale reduced by the
     * cosine of the building's minimum latitude.
     */
    private float latScale;
    private float lonScale;
    /**
     * Converts local units to screen pixels; setupMap chooses it so the whole building fits the
     * view.
     */
    private float mapScale;
    private float scaleFactor;
    private boolean skipCollision;
    /**
     * Pan, zoom and rotate transform used by drawLayers when useViewMatrix is set, and by
     * hit-testing and label placement; baseMatrix is the alternative drawLayers uses otherwise.
     */
    private Matrix viewMatrix;
    private Matrix baseMatrix;
    private MapStyleParser styleSheet;
    private Matrix iconMatrix;
    private Paint paint;
    /**
     * Scaled icon bitmaps keyed by funcId; labelCache holds rendered text bitmaps keyed by the
     * full label string.
     */
    private HashMap iconCache;
    private HashMap labelCache;
    private Canvas primaryCanvas;
    private Bitmap primaryBitmap;
    private IndoorFeatureNode selectedNode;
    private Canvas labelCanvas;
    private Bitmap labelBitmap;
    /**
     * Collision grid at half the view resolution in each axis; a nonzero byte marks a cell covered
     * by an icon or label in the current renderLabels pass.
     */
    private byte[] occupancy;
    private Canvas secondaryCanvas;
    private Bitmap secondaryBitmap;
    /**
     * Initial zoom applied about the view centre, so the content fills 90% of the view.
     */
    private float fitScale;
    
    public MapRenderer() {
        this.matrixValues = new float[9];
        this.pointBuffer = new float[2];
        this.padding = 5;
        this.scaleFactor = 2.0f;
        this.skipCollision = false;
        this.iconCache = new HashMap();
        this.labelCache = new HashMap();
        this.fitScale = 0.9f;
        // Every surface, text and background style comes from this parsed asset, so it is loaded
        // before anything can draw.
        final String legendText = AssetUtil.readAssetText("legend.txt");
        if (this.styleSheet == null) {
            this.styleSheet = new MapStyleParser();
        }
        this.styleSheet.parse(legendText);
        if (this.paint == null) {
            (this.paint = new Paint()).setAntiAlias(true);
            this.paint.setStrokeWidth(2.0f);
            this.paint.setTextAlign(Paint.Align.LEFT);
            this.paint.setTypeface(Typeface.DEFAULT);
            this.paint.setColor(Color.BLACK);
            // With the default scaleFactor of 2 this gives a text size of 28; a later
            // setScaleFactor does not update it.
            this.paint.setTextSize(this.scaleFactor * 28 / 2);
        }
    }
    
    // Characters above U+0100 count as two columns, all others as one.
    static int getDisplayLength(final String text) {
        // Example: a two-letter ASCII string followed by one CJK ideograph gives 1 + 1 + 2 = 4; a
        // null string gives 0.
        int length = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); ++i) {
                length += text.charAt(i) > '\u0100' ? 2 : 1;
            }
        }
        return length;
    }
    
    /**
     * Turns a list of rings, each a list of float[2] points, into one Path of closed subpaths;
     * rings with fewer than three points are skipped. Points go through the view matrix when
     * useViewMatrix is set, otherwise through baseMatrix, or unchanged if baseMatrix is null.
     */
    private Path buildPath(final boolean useViewMatrix, final ArrayList list) {
        final Path path = new Path();
        // Reused for every mapped point; in the untransformed case it is simply pointed at the
        // source array.
        float[] point = new float[2];
        for (int i = 0; i < list.size(); ++i) {
            if (((ArrayList)list.get(i)).size() >= 3) {
                if (useViewMatrix) {
                    this.viewMatrix.mapPoints(point, (float[])((ArrayList)list.get(i)).get(0));
                }
                else if (this.baseMatrix != null) {
                    this.baseMatrix.mapPoints(point, (float[])((ArrayList)list.get(i)).get(0));
                }
                else {
                    point = (float[])((ArrayList)list.get(i)).get(0);
                }
                path.moveTo(point[0], point[1]);
                for (int j = 1; j < ((ArrayList)list.get(i)).size(); ++j) {
                    if (useViewMatrix) {
                        this.viewMatrix.mapPoints(point, (float[])((ArrayList)list.get(i)).get(j));
                    }
                    else if (this.baseMatrix != null) {
                        this.baseMatrix.mapPoints(point, (float[])((ArrayList)list.get(i)).get(j));
                    }
                    else {
                        point = (float[])((ArrayList)list.get(i)).get(j);
                    }
                    path.lineTo(point[0], point[1]);
                }
                path.close();
            }
        }
        return path;
    }
    
    // The grid has half the view's resolution. Returns true when the area is already taken;
    // otherwise marks it as taken and returns false.
    private boolean reserveArea(final byte[] grid, final int left, final int right, int top, final int bottom) {
        // Runs two passes. The first looks for any taken cell; the second marks the whole box only
        // if none was found, so a rejected box leaves the grid untouched. Example with viewWidth
        // 800: the grid has 400 columns, so row 3, column 10 is index 1210.
        boolean occupied = true;
        boolean found = false;
        // Right and bottom are exclusive bounds, and rows past the end of the grid fall out
        // through the index < grid.length test.
        for (int row = top; row < bottom && !found; ++row) {
            for (int col = left; col < right; ++col) {
                final int index = this.viewWidth / 2 * row + col;
                // Cells outside the grid, columns past either edge included, are ignored rather
                // than treated as taken.
                if (col >= 0 && col < this.viewWidth / 2 && index < grid.length && index > 0 && grid[index] != 0) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            for (; top < bottom; ++top) {
                for (int col = left; col < right; ++col) {
                    final int index = this.viewWidth / 2 * top + col;
                    if (col >= 0 && col < this.viewWidth / 2 && index < grid.length && index > 0) {
                        grid[index] = 1;
                    }
                }
            }
            occupied = false;
        }
        return occupied;
    }
    
    /**
     * Returns the cached icon for iconId. On a miss it loads iconId + ".png" from assets, falls
     * back to a default asset when that file is missing, scales the bitmap and caches the result.
     */
    private Bitmap loadIcon(final int iconId) {
        Bitmap icon;
        final Bitmap cached = (Bitmap)this.iconCache.get(iconId);
        if (cached == null) {
            Bitmap source = AssetUtil.loadBitmap(String.valueOf(iconId) + ".png");
            if (source == null) {
                source = AssetUtil.loadBitmap("00000.png");
            }
            // The scale is fixed on first use: scaleFactor / 2, then 0.9. At scaleFactor 2 a 40 px
            // asset therefore becomes 36 px, and a later setScaleFactor has no effect on icons.
            if (this.iconMatrix == null) {
                (this.iconMatrix = new Matrix()).postScale(this.scaleFactor / 2.0f, this.scaleFactor / 2.0f);
                this.iconMatrix.postScale(0.9f, 0.9f);
            }
            icon = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), this.iconMatrix, true);
            this.iconCache.put(iconId, icon);
            // These sizes are updated only when an icon is created, never on a cache hit.
            this.iconWidth = icon.getWidth();
            this.iconHeight = icon.getHeight();
        }
        else {
            icon = cached;
        }
        return icon;
    }
    
    /**
     * Gives raw coordinates relative to the building's minimum corner, scaled per axis; localToMap
     * is its inverse.
     */
    private double[] mapToLocal(final double[] mapPoint) {
        return new double[] { (mapPoint[0] - this.mapBounds.minX) * this.lonScale, (mapPoint[1] - this.mapBounds.minY) * this.latScale };
    }
    
    public final Matrix getBaseMatrix() {
        return this.baseMatrix;
    }
    
    /**
     * Walks the children from last down to index 1, so nodes added later win. Public points are
     * tested first, then POIs in reverse sorted order. Nodes with pending or failed status are
     * skipped. POI nodes are tested with hitTestArea, and other nodes with hitTestMarker using the
     * current icon size.
     */
    public final IndoorFeatureNode findNodeAt(final float x, final float y) {
        IndoorFeatureNode found = null;
        for (int i = this.layerTree.getChildren().size() - 1; i > 0; --i) {
            final IndoorFeatureNode node = (IndoorFeatureNode)this.layerTree.getChildren().get(i);
            if (!node.isStatusPending() && !node.isStatusFailed()) {
                if (node.isPoi()) {
                    // selectedNode takes each test's result in turn, so when no node matches it
                    // holds whatever the last test returned.
                    this.selectedNode = node.hitTestArea(this.viewMatrix, x, y);
                }
                else {
                    this.selectedNode = node.hitTestMarker(this.viewMatrix, x, y, this.iconWidth, this.iconHeight);
                }
                if (this.selectedNode != null) {
                    found = this.selectedNode;
                    break;
                }
            }
        }
        return found;
    }
    
    /**
     * Affects label bitmaps created after this call only. Icons keep the scale fixed at their
     * first load, and cached labels keep theirs until clearLabelCache.
     */
    public final void setScaleFactor(final float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
    
    /**
     * Must be set, together with the height, before setupMap and the first draw. Bitmaps and the
     * occupancy grid are sized once on first use and are only re-created after release.
     */
    public final void setViewWidth(final int viewWidth) {
        this.viewWidth = viewWidth;
    }
    
    public final void setBaseMatrix(final Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
    }
    
    /**
     * Runs only while mainNode is null, so a call for another building has no effect until release
     * clears it.
     */
    public final void setupMap(final MapInfo mapInfo) {
        if (this.mainNode == null) {
            this.mainNode = new IndoorFeatureNode(mapInfo, this, this.styleSheet.getBuildingStyle(), null);
            this.mapBounds = this.mainNode.computeGeoBounds();
            // Coordinates are treated as millionths of a degree, since minY / 1E06 gives degrees.
            // For minY 30,000,000 the cosine is about 0.866, so lonScale is about 0.0963.
            this.latScale = 0.11119492F;
            this.lonScale = (float)(this.latScale * Math.cos(this.mapBounds.minY / 1E06 / 180.0 * Math.PI));
            final double[] extent = this.mapToLocal(new double[] { this.mapBounds.maxX, this.mapBounds.maxY });
            // Fits the larger relative extent: a local extent of 2000 by 1000 in a 1000 by 1000
            // view gives max(2, 1) = 2, so mapScale is 0.5.
            this.mapScale = 1.0f / (float)Math.max(extent[0] / this.viewWidth, extent[1] / this.viewHeight);
            this.mainNode.initRings();
            this.contentBounds = this.mainNode.computeBounds();
            this.viewMatrix = new Matrix();
            // Moves the centre of contentBounds to the view centre, then zooms by fitScale about
            // that same centre.
            this.viewMatrix.postTranslate((float)(this.viewWidth / 2 - (this.contentBounds.maxX + this.contentBounds.minX) / 2.0), (float)(this.viewHeight / 2 - (this.contentBounds.maxY + this.contentBounds.minY) / 2.0));
            this.viewMatrix.postScale(this.fitScale, this.fitScale, this.viewWidth / 2, this.viewHeight / 2);
        }
    }
    
    /**
     * Replaces the floor tree and clears the selection. POI nodes take their surface style from
     * getFuncStyles by legendType plus the shared text style; public point nodes get no style.
     */
    public final void loadLayers(final Floor floor) {
        this.selectedNode = null;
        this.layerTree = new IndoorFeatureNode(floor, this, this.styleSheet.getFloorStyle(), null);
        for (int i = 0; i < floor.pois.size(); ++i) {
            final Poi poi = (Poi)floor.pois.get(i);
            final IndoorFeatureNode poiNode = new IndoorFeatureNode(poi, this, (SurfaceStyle)this.styleSheet.getFuncStyles().get(poi.legendType), this.styleSheet.getTextStyle());
            this.layerTree.addChild(poiNode);
        }
        try {
            // POIs are sorted before the tree is put at index 0 and before public points are appended.
            // Public points therefore always follow the sorted POIs.
            Collections.sort(this.layerTree.getChildren(), new ElementComparator(this));
        }
        catch (Exception ex) {}

        // With the root at index 0, drawLayers paints the floor outline before any feature, while
        // findNodeAt, selectByKey and renderLabels skip it by stopping at or starting from index
        // 1.
        this.layerTree.getChildren().add(0, this.layerTree);
        for (int j = 0; j < floor.pubPoints.size(); ++j) {
            final PubPoint pubPoint = (PubPoint)floor.pubPoints.get(j);
            final IndoorFeatureNode pubPointNode = new IndoorFeatureNode(pubPoint, this, null, null);
            this.layerTree.addChild(pubPointNode);
        }
        // Ring initialisation runs only after every child, public points included, is in place.
        this.layerTree.initChildRings();
    }
    
    /**
     * Matches feature ids from the end down to index 1, so public points are checked before POIs.
     * When nothing matches, the previous selection stays.
     */
    public final void selectByKey(final HighlightedFeature feature) {
        for (int i = this.layerTree.getChildren().size() - 1; i > 0; --i) {
            final IndoorFeatureNode node = (IndoorFeatureNode)this.layerTree.getChildren().get(i);
            if (node.getFeature().id == feature.featureId) {
                this.selectedNode = node;
                break;
            }
        }
    }
    
    /**
     * Synchronized with renderLabels. true selects the primary bitmap and the view matrix; false
     * selects the secondary bitmap and baseMatrix, or raw coordinates when baseMatrix is null. Any
     * exception ends the pass silently, leaving the canvas partly drawn.
     */
    public final synchronized void drawLayers(final boolean useViewMatrix) {
        try {
            Canvas canvas;
            if (useViewMatrix) {
                // Each bitmap is created lazily at the current view size; afterwards it is only
                // cleared to transparent before each pass.
                if (this.primaryBitmap == null) {
                    this.primaryBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
                    this.primaryCanvas = new Canvas(this.primaryBitmap);
                    try {
                        Thread.sleep(30L);
                    }
                    catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
                else {
                    this.primaryBitmap.eraseColor(0);
                }
                canvas = this.primaryCanvas;
            }
            else {
                if (this.secondaryBitmap == null) {
                    this.secondaryBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_8888);
                    this.secondaryCanvas = new Canvas(this.secondaryBitmap);
                    try {
                        Thread.sleep(30L);
                    }
                    catch (InterruptedException interruptedException2) {
                        interruptedException2.printStackTrace();
                    }
                }
                else {
                    this.secondaryBitmap.eraseColor(0);
                }
                canvas = this.secondaryCanvas;
            }
            // Drawing order sets the stacking: background first, then the building rings, then the
            // layer tree's children in list order, starting with the floor root.
            canvas.drawColor(this.styleSheet.getBackgroundColor());
            if (this.mainNode != null && !this.mainNode.isSinglePoint()) {
                for (int i = 0; i < this.mainNode.getRings().size(); ++i) {
                    final Path path = this.buildPath(useViewMatrix, (ArrayList)this.mainNode.getRings().get(i));
                    // Each ring is filled and stroked in the surface colour, then stroked again in
                    // the border colour and width; that stroke width stays on the shared paint.
                    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.paint.setColor(this.mainNode.getSurfaceStyle().surfaceColor);
                    canvas.drawPath(path, this.paint);
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setColor(this.mainNode.getSurfaceStyle().surfaceBorderColor);
                    this.paint.setStrokeWidth(this.mainNode.getSurfaceStyle().surfaceBorderWidth);
                    canvas.drawPath(path, this.paint);
                }
            }
            if (this.layerTree != null) {
                for (int i = 0; i < this.layerTree.getChildren().size(); ++i) {
                    final IndoorFeatureNode node = (IndoorFeatureNode)this.layerTree.getChildren().get(i);
                    if (!node.isSinglePoint() && node.getRings() != null) {
                        for (int j = 0; j < node.getRings().size(); ++j) {
                            final Path path = this.buildPath(useViewMatrix, (ArrayList)node.getRings().get(j));
                            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            this.paint.setColor(node.getSurfaceStyle().surfaceColor);
                            canvas.drawPath(path, this.paint);
                            this.paint.setStyle(Paint.Style.STROKE);
                            this.paint.setColor(node.getSurfaceStyle().surfaceBorderColor);
                            this.paint.setStrokeWidth(node.getSurfaceStyle().surfaceBorderWidth);
                            canvas.drawPath(path, this.paint);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Inverse of mapToLocal: divides by each axis scale and adds back the building's minimum
     * corner.
     */
    public final double[] localToMap(final double[] local) {
        return new double[] { local[0] / this.lonScale + this.mapBounds.minX, local[1] / this.latScale + this.mapBounds.minY };
    }
    
    /**
     * Undoes only the scale and y-flip of mapToScreen, so the result is in local units, not raw
     * coordinates. Example: with viewHeight 800 and mapScale 0.5, point (100, 700) gives (200,
     * 200).
     */
    public final double[] screenToMap(final float[] point) {
        return new double[] { point[0] / this.mapScale, (this.viewHeight - point[1]) / this.mapScale };
    }
    
    /**
     * Returns null without a base matrix. If the matrix cannot be inverted, Matrix.invert leaves
     * the new identity matrix untouched and that identity is returned.
     */
    public final Matrix invertBaseMatrix() {
        Matrix matrix;
        if (this.baseMatrix != null) {
            matrix = new Matrix();
            this.baseMatrix.invert(matrix);
        }
        else {
            matrix = null;
        }
        return matrix;
    }
    
    public final void setViewHeight(final int viewHeight) {
        this.viewHeight = viewHeight;
    }
    
    /**
     * Stores a copy, so later changes to the caller's matrix do not move the map; null keeps the
     * current matrix.
     */
    public final void setViewMatrix(final Matrix viewMatrix) {
        if (viewMatrix != null) {
            this.viewMatrix = new Matrix(viewMatrix);
        }
    }
    
    public final void setSkipCollision(final boolean skipCollision) {
        this.skipCollision = skipCollision;
    }
    
    /**
     * Multiplies local units by mapScale and flips y, so a larger map y appears higher on screen.
     */
    public final float[] mapToScreen(final double[] mapPoint) {
        final double[] local = this.mapToLocal(mapPoint);
        return new float[] { (float)(local[0] * this.mapScale), (float)(this.viewHeight - local[1] * this.mapScale) };
    }
    
    /**
     * Maps interleaved x, y pairs through the view matrix into a new array; null input yields
     * null.
     */
    public final float[] transformPoints(final float[] points) {
        float[] mapped;
        if (points == null) {
            mapped = null;
        }
        else {
            mapped = new float[points.length];
            this.viewMatrix.mapPoints(mapped, points);
        }
        return mapped;
    }
    
    /**
     * Returns 1 when the floor's bounds lie inside the building's bounds, or when any of the
     * bounds or nodes is missing. Otherwise it returns the largest overflow on any side as a
     * fraction of half the building's width or height. Example: building x from 0 to 1000 and
     * floor minX -100 give 100 / 500 = 0.2.
     */
    public final float getOverflowRatio() {
        float ratio = 1.0f;
        if (this.mainNode != null && this.layerTree != null && this.mapBounds != null) {
            final BoundsBox layerBounds = this.layerTree.computeGeoBounds();
            if (layerBounds != null && (layerBounds.minX < this.mapBounds.minX || layerBounds.minY < this.mapBounds.minY || layerBounds.maxX > this.mapBounds.maxX || layerBounds.maxY > this.mapBounds.maxY)) {
                final double leftOverflow = (this.mapBounds.minX - layerBounds.minX) / ((this.mapBounds.maxX - this.mapBounds.minX) / 2.0);
                final double rightOverflow = (layerBounds.maxX - this.mapBounds.maxX) / ((this.mapBounds.maxX - this.mapBounds.minX) / 2.0);
                final double bottomOverflow = (this.mapBounds.minY - layerBounds.minY) / ((this.mapBounds.maxY - this.mapBounds.minY) / 2.0);
                final double topOverflow = (layerBounds.maxY - this.mapBounds.maxY) / ((this.mapBounds.maxY - this.mapBounds.minY) / 2.0);
                ratio = (float)Math.max(Math.max(leftOverflow, rightOverflow), Math.max(bottomOverflow, topOverflow));
            }
        }
        return ratio;
    }
    
    /**
     * Rebuilds the label bitmap in this order: the selected public point's icon, then each public
     * point icon and POI text label in tree order. Each item is drawn only if its box is on screen
     * and, unless skipCollision is set, free in the grid, so earlier items win. layerTree is read
     * without a null check, so loadLayers must have run first.
     */
    public final synchronized void renderLabels() {
        if (this.labelBitmap == null) {
            this.labelBitmap = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.ARGB_4444);
            this.labelCanvas = new Canvas(this.labelBitmap);
            try {
                Thread.sleep(30L);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        else {
            this.labelBitmap.eraseColor(0);
        }
        if (this.occupancy == null) {
            // Has (viewWidth / 2 * viewHeight) / 2 cells, one per 2 by 2 pixel block; an 800 by
            // 600 view gives 120000 cells.
            this.occupancy = new byte[this.viewWidth / 2 * this.viewHeight / 2];
            try {
                Thread.sleep(30L);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        else {
            Arrays.fill(this.occupancy, (byte)0);
        }
        // The selected non-POI node is drawn and its box reserved before the loop, while the grid
        // is still empty, so no later label overlaps it.
        if (this.selectedNode != null && !this.selectedNode.isPoi()) {
            final Bitmap selectedIcon = this.loadIcon(((PubPoint)this.selectedNode.getFeature()).funcId);
            this.viewMatrix.mapPoints(this.pointBuffer, (float[])((ArrayList)((ArrayList)this.selectedNode.getRings().get(0)).get(0)).get(0));
            this.labelCanvas.drawBitmap(selectedIcon, this.pointBuffer[0] - this.iconWidth / 2, this.pointBuffer[1] - this.iconHeight / 2, this.paint);
            this.reserveArea(this.occupancy, (int)(this.pointBuffer[0] - this.iconWidth / 2) / 2 - this.padding, (int)(this.pointBuffer[0] + this.iconWidth / 2) / 2 + this.padding, (int)(this.pointBuffer[1] - this.iconHeight / 2) / 2 - this.padding, (int)(this.pointBuffer[1] + this.iconHeight / 2) / 2 + this.padding);
        }
        for (int i = 1; i < this.layerTree.getChildren().size(); ++i) {
            final IndoorFeatureNode indoorFeatureNode = (IndoorFeatureNode)this.layerTree.getChildren().get(i);
            if (!indoorFeatureNode.isPoi()) {
                // All public point icons are hidden while the view zoom is below 1.
                if (this.getViewScale() < 1.0f) {
                    indoorFeatureNode.setHidden(true);
                }
                else if (indoorFeatureNode.getRings().size() > 0 && ((ArrayList)indoorFeatureNode.getRings().get(0)).size() > 0 && ((ArrayList)((ArrayList)indoorFeatureNode.getRings().get(0)).get(0)).size() > 0) {
                    this.viewMatrix.mapPoints(this.pointBuffer, (float[])((ArrayList)((ArrayList)indoorFeatureNode.getRings().get(0)).get(0)).get(0));
                    final Bitmap icon = this.loadIcon(((PubPoint)indoorFeatureNode.getFeature()).funcId);
                    // An icon is hidden only when its box lies wholly outside the view; partly
                    // visible icons stay.
                    if (this.pointBuffer[0] + this.iconWidth / 2 < 0.0f || this.pointBuffer[1] + this.iconHeight / 2 < 0.0f || this.pointBuffer[0] - this.iconWidth / 2 > this.viewWidth || this.pointBuffer[1] - this.iconHeight / 2 > this.viewHeight) {
                        indoorFeatureNode.setHidden(true);
                    }
                    else {
                        if (!this.skipCollision) {
                            // Box in grid cells with padding. Example: an anchor at (200, 100)
                            // with a 36 px icon gives left 91 - 5 = 86, right 109 + 5 = 114, top
                            // 41 - 5 = 36 and bottom 59 + 5 = 64.
                            final int left = (int)(this.pointBuffer[0] - this.iconWidth / 2) / 2 - this.padding;
                            final int right = (int)(this.pointBuffer[0] + this.iconWidth / 2) / 2 + this.padding;
                            final int top = (int)(this.pointBuffer[1] - this.iconHeight / 2) / 2 - this.padding;
                            final int bottom = (int)(this.pointBuffer[1] + this.iconHeight / 2) / 2 + this.padding;
                            final boolean occupied = this.reserveArea(this.occupancy, left, right, top, bottom);
                            if (occupied) {
                                indoorFeatureNode.setHidden(true);
                                continue;
                            }
                            indoorFeatureNode.setHidden(false);
                        }
                        // With skipCollision set, the hidden flag is not touched above, so the
                        // value the previous pass left decides whether the icon is drawn.
                        if (indoorFeatureNode.isHidden()) {
                            continue;
                        }
                        this.labelCanvas.drawBitmap(icon, this.pointBuffer[0] - this.iconWidth / 2, this.pointBuffer[1] - this.iconHeight / 2, this.paint);
                    }
                }
            }
            else {
                for (int j = 0; j < indoorFeatureNode.getRings().size(); ++j) {
                    // Each ring gets its own label at that ring's centroid. Nodes whose status is
                    // failed or loaded, or whose title is empty, get no label.
                    if (!indoorFeatureNode.isStatusFailed() && !indoorFeatureNode.isStatusLoaded() && !"".equals(indoorFeatureNode.getFeature().title)) {
                        final float[] centroid = indoorFeatureNode.getCentroid(j);
                        this.viewMatrix.mapPoints(this.pointBuffer, centroid);
                        final String label = "\u2022 " + indoorFeatureNode.getFeature().title;
                        // Cached by full label text, so POIs with the same title share one bitmap,
                        // built with the style and scaleFactor in force when it was first made.
                        Bitmap bitmap = (Bitmap)this.labelCache.get(label);
                        if (bitmap == null) {
                            // Draws the outline first, then the text on top of it, both filled and
                            // stroked whatever style the last draw pass left.
                            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            // At scaleFactor 2 the text size equals the style's textSize, and the
                            // glow stroke is textWidth + 4.
                            this.paint.setTextSize(this.styleSheet.getTextStyle().textSize * this.scaleFactor / 2.0f);
                            this.paint.setStrokeWidth(this.styleSheet.getTextStyle().textWidth + 4.0f * this.scaleFactor / 2.0f);
                            this.paint.setColor(this.styleSheet.getTextStyle().textGrowColor);
                            final Rect rect = new Rect();
                            this.paint.getTextBounds(label, 0, label.length(), rect);
                            // Adds scaleFactor pixels to the width and 7 * scaleFactor to the
                            // height; the baseline sits 3.5 * scaleFactor above the bottom edge.
                            bitmap = Bitmap.createBitmap(rect.width() + (int)(this.scaleFactor * 2.0f / 2.0f), rect.height() + (int)(14.0f * this.scaleFactor / 2.0f), Bitmap.Config.ARGB_4444);
                            final Canvas canvas = new Canvas(bitmap);
                            canvas.drawText(label, 0.0f, bitmap.getHeight() - this.scaleFactor * 7.0f / 2.0f, this.paint);
                            this.paint.setColor(this.styleSheet.getTextStyle().textColor);
                            this.paint.setStrokeWidth(this.styleSheet.getTextStyle().textWidth);
                            canvas.drawText(label, 0.0f, bitmap.getHeight() - this.scaleFactor * 7.0f / 2.0f, this.paint);
                            this.labelCache.put(label, bitmap);
                        }
                        // The label's left edge sits on the centroid and the label is centred
                        // vertically on it; both this visibility test and the grid box follow that
                        // placement.
                        if (this.pointBuffer[0] + bitmap.getWidth() < 0.0f || this.pointBuffer[1] + bitmap.getHeight() / 2 < 0.0f || this.pointBuffer[0] > this.viewWidth || this.pointBuffer[1] - bitmap.getHeight() / 2 > this.viewHeight) {
                            indoorFeatureNode.setHidden(true);
                        }
                        else {
                            if (!this.skipCollision) {
                                final int left = (int)(this.pointBuffer[0] / 2.0f - this.padding);
                                final int right = (int)((this.pointBuffer[0] + bitmap.getWidth()) / 2.0f + this.padding);
                                final int top = (int)((this.pointBuffer[1] - bitmap.getHeight() / 2) / 2.0f - this.padding);
                                final int bottom = (int)((this.pointBuffer[1] + bitmap.getHeight() / 2) / 2.0f + this.padding);
                                final boolean occupied = this.reserveArea(this.occupancy, left, right, top, bottom);
                                if (occupied) {
                                    indoorFeatureNode.setHidden(true);
                                    continue;
                                }
                                indoorFeatureNode.setHidden(false);
                            }
                            if (indoorFeatureNode.isHidden()) {
                                continue;
                            }
                            this.labelCanvas.drawBitmap(bitmap, this.pointBuffer[0], this.pointBuffer[1] - bitmap.getHeight() / 2, this.paint);
                        }
                    }
                }
            }
        }
    }
    
    public final MapStyleParser getStyleSheet() {
        return this.styleSheet;
    }
    
    public final Matrix getViewMatrix() {
        return this.viewMatrix;
    }
    
    /**
     * Length of the first matrix row (scale x, skew x), which equals the zoom whatever the
     * rotation. Example: a zoom of 2 rotated 90 degrees gives 0 and -2, hence 2. Returns 0 before
     * setupMap or after release.
     */
    public final float getViewScale() {
        float scale;
        if (this.viewMatrix == null) {
            scale = 0.0f;
        }
        else {
            this.viewMatrix.getValues(this.matrixValues);
            scale = (float)Math.sqrt(this.matrixValues[0] * this.matrixValues[0] + this.matrixValues[1] * this.matrixValues[1]);
        }
        return scale;
    }
    
    /**
     * Takes the angle from the sine term and uses the sign of the cosine term to pick the
     * quadrant, giving degrees from 0 up to 360. Example: at 150 degrees, asin gives 30 and the
     * cosine is negative, so 180 - 30 = 150; at -30 degrees the result wraps to 330.
     */
    public final float getViewRotation() {
        float rotation;
        if (this.viewMatrix == null) {
            rotation = 0.0f;
        }
        else {
            this.viewMatrix.getValues(this.matrixValues);
            final float scale = (float)Math.sqrt(this.matrixValues[0] * this.matrixValues[0] + this.matrixValues[1] * this.matrixValues[1]);
            rotation = (float)(Math.asin(-this.matrixValues[1] / scale) * 180.0 / Math.PI);
            if (this.matrixValues[0] < 0.0f) {
                rotation = -rotation + 180.0f;
            }
            if (rotation < 0.0f) {
                rotation += 360.0f;
            }
        }
        return rotation;
    }
    
    /**
     * Returns null when there is no view matrix; otherwise a new matrix holding the inverse, or
     * the identity if the view matrix cannot be inverted.
     */
    public final Matrix invertViewMatrix() {
        Matrix matrix;
        if (this.viewMatrix == null) {
            matrix = null;
        }
        else {
            matrix = new Matrix();
            this.viewMatrix.invert(matrix);
        }
        return matrix;
    }
    
    public final IndoorFeatureNode getLayerTree() {
        return this.layerTree;
    }
    
    public final IndoorFeatureNode getMainNode() {
        return this.mainNode;
    }
    
    public final float getMapScale() {
        return this.mapScale;
    }
    
    /**
     * Centre of the building's content bounds in content coordinates, before the view matrix is
     * applied; null before setupMap.
     */
    public final float[] getContentCenter() {
        float[] center;
        if (this.contentBounds == null) {
            center = null;
        }
        else {
            center = new float[] { (float)((this.contentBounds.maxX + this.contentBounds.minX) / 2.0), (float)((this.contentBounds.maxY + this.contentBounds.minY) / 2.0) };
        }
        return center;
    }
    
    public final int getViewHeight() {
        return this.viewHeight;
    }
    
    public final int getViewWidth() {
        return this.viewWidth;
    }
    
    /**
     * Null until the first renderLabels and again after release; the two polygon bitmaps below
     * follow the same rule with drawLayers.
     */
    public final Bitmap getLabelBitmap() {
        return this.labelBitmap;
    }
    
    public final Bitmap getPrimaryBitmap() {
        return this.primaryBitmap;
    }
    
    public final Bitmap getSecondaryBitmap() {
        return this.secondaryBitmap;
    }
    
    public final IndoorFeatureNode getSelectedNode() {
        return this.selectedNode;
    }
    
    /**
     * Recycles every cached label bitmap, so the next renderLabels draws text again with the
     * current style and scale; System.gc only requests a collection.
     */
    public final void clearLabelCache() {
        if (this.labelCache != null) {
            final Iterator<Bitmap> iterator = this.labelCache.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().recycle();
            }
            this.labelCache.clear();
        }
        System.gc();
    }
    
    /**
     * After release, setupMap builds a new building node, and loadLayers must run before
     * renderLabels. The style sheet and paint are kept, and bitmaps are re-created at the view
     * size then in force.
     */
    public final void release() {
        if (this.primaryBitmap != null) {
            this.primaryBitmap.recycle();
            this.primaryBitmap = null;
            this.primaryCanvas = null;
        }
        if (this.labelBitmap != null) {
            this.labelBitmap.recycle();
            this.labelBitmap = null;
            this.labelCanvas = null;
        }
        if (this.secondaryBitmap != null) {
            this.secondaryBitmap.recycle();
            this.secondaryBitmap = null;
            this.secondaryCanvas = null;
        }
        if (this.iconCache != null) {
            final Iterator<Bitmap> iterator = this.iconCache.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().recycle();
            }
            this.iconCache.clear();
        }
        if (this.labelCache != null) {
            final Iterator<Bitmap> iterator2 = this.labelCache.values().iterator();
            while (iterator2.hasNext()) {
                iterator2.next().recycle();
            }
            this.labelCache.clear();
        }
        if (this.mainNode != null) {
            this.mainNode.release();
            this.mainNode = null;
        }
        if (this.layerTree != null) {
            this.layerTree.release();
            this.layerTree = null;
        }
        // Dropping the grid lets the next renderLabels allocate one sized for a changed view.
        this.occupancy = null;
        this.viewMatrix = null;
        this.baseMatrix = null;
    }
}
