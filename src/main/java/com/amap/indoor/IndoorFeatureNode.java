/*
 * Wraps a geographic feature together with its screen-space polygon rings, draw styles, child
 * nodes and a hidden flag, and answers hit tests, bounds, centroid and floor queries for it.
 * initRings converts the feature's polygons, which are lists of rings of double[] points, into
 * float[] screen points through the renderer once. hitTestArea, hitTestMarker, getCentroid,
 * getFirstPoint and computeBounds read those rings, and rings stays null until initRings runs, so
 * they need it called first. computeGeoBounds reads the raw feature coordinates instead. After
 * release every reference is dropped and the node can no longer answer queries.
 */
package com.amap.indoor;

import android.graphics.Matrix;

import java.util.ArrayList;

public final class IndoorFeatureNode
{
  private GeoFeature feature;
  /**
   * Nested lists of polygon, then ring, then float[] screen point, mirroring feature.polygons;
   * null before initRings and after release.
   */
  private ArrayList rings;
  private MapRenderer renderer;
  private SurfaceStyle surfaceStyle;
  private ArrayList children = new ArrayList();
  private TextStyle textStyle;
  /**
   * In the shown code only hitTestMarker consults this flag; hitTestArea ignores it.
   */
  private boolean hidden = false;
  
  public IndoorFeatureNode(GeoFeature feature, MapRenderer renderer, SurfaceStyle surfaceStyle, TextStyle textStyle) {
    this.feature = feature;
    this.renderer = renderer;
    this.surfaceStyle = surfaceStyle;
    this.textStyle = textStyle;
  }
  
  public final SurfaceStyle getSurfaceStyle() {
    return this.surfaceStyle;
  }
  
  /**
   * Maps every ring with at least three points through matrix, builds a polygon from it and
   * returns this node for the first ring containing (x, y), or null when none does; shorter rings
   * enclose no area and are skipped.
   */
  public final IndoorFeatureNode hitTestArea(Matrix matrix, float x, float y) {
    float[] mapped = new float[2];
    Point point = new Point(x, y);
    
    for (int i = 0; i < this.rings.size(); i++) {
      for (int j = 0; j < ((ArrayList)this.rings.get(i)).size(); j++) {
        if (((ArrayList)((ArrayList)this.rings.get(i)).get(j)).size() >= 3) {
          // A fresh builder per ring means each ring is tested as its own polygon, independent of
          // the others in the same feature.
          PolygonBuilder polygonBuilder = new PolygonBuilder();
          for (int k = 0; k < ((ArrayList)((ArrayList)this.rings.get(i)).get(j)).size(); k++) {
            matrix.mapPoints(mapped, (float[])((ArrayList)((ArrayList)this.rings.get(i)).get(j)).get(k));
            polygonBuilder.addPoint(new Point(mapped[0], mapped[1]));
          }
          Polygon polygon = polygonBuilder.build();
          if (polygon.contains(point)) {
            return this;
          }
        } 
      } 
    } 
    return null;
  }
  
  /**
   * Hit box is width wide and height high, centred on the first mapped vertex. Integer
   * halving means a width of 5 gives ±2. Edges are excluded and hidden nodes never match.
   */
  public final IndoorFeatureNode hitTestMarker(Matrix matrix, float x, float y, int width, int height) {
    float[] mapped = new float[2];
    // Only the first point of the first ring of the first polygon serves as the marker anchor; the
    // guards return null when any of those levels is empty.
    if (this.rings.size() > 0 && ((ArrayList)this.rings.get(0)).size() > 0 && ((ArrayList)((ArrayList)this.rings.get(0)).get(0)).size() > 0) {
      matrix.mapPoints(mapped, (float[])((ArrayList)((ArrayList)this.rings.get(0)).get(0)).get(0));
      if (!this.hidden && x > mapped[0] - width / 2 && x < mapped[0] + width / 2 && y > mapped[1] - height / 2 && y < mapped[1] + height / 2)
        return this; 
    } 
    return null;
  }
  
  public final void addChild(IndoorFeatureNode child) {
    this.children.add(child);
  }
  
  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }
  
  /**
   * Averages the vertices of the first ring of polygon polygonIndex, for example (0,0),(4,0),(4,2)
   * gives (8/3, 2/3). An out-of-range index returns (0,0), and an empty ring gives NaN.
   */
  public final float[] getCentroid(int polygonIndex) {
    float[] centroid = new float[2];
    if (polygonIndex < this.rings.size()) {
      // Only the first ring of the chosen polygon is averaged.
      ArrayList ring = (ArrayList)((ArrayList)this.rings.get(polygonIndex)).get(0);
      
      for (int i = 0; i < ring.size(); i++) {
        centroid[0] = centroid[0] + ((float[])ring.get(i))[0];
        centroid[1] = centroid[1] + ((float[])ring.get(i))[1];
      } 
      centroid[0] = centroid[0] / ring.size();
      centroid[1] = centroid[1] / ring.size();
    } 
    return centroid;
  }
  
  public final GeoFeature getFeature() {
    return this.feature;
  }
  
  public final ArrayList getChildren() {
    return this.children;
  }
  
  public final ArrayList getRings() {
    return this.rings;
  }
  
  public final boolean isPoi() {
    return (this.feature instanceof Poi);
  }
  
  public final boolean isStatusFailed() {
    return (this.feature.type == IndoorManager.STATUS_FAILED);
  }
  
  public final boolean isStatusPending() {
    return (this.feature.type == IndoorManager.STATUS_PENDING);
  }
  
  public final boolean isStatusLoaded() {
    return (this.feature.type == IndoorManager.STATUS_LOADED);
  }
  
  // The floor is a signed 8-bit value stored from bit 22 upwards; bit 29 is its sign bit.
  public final int getFloor() {
    int i;
    // Example: id = 255 << 22 sets bits 22 to 29, so id >> 29 is 1 and the result is -256 | 255 =
    // -1; id = 2 << 22 gives 0 | 2 = 2.
    if (this.feature.id >> 29 == 1) {
      i = -256;
    } else {
      i = 0;
    } 
    // ORing -256 fills bits 8 and up with ones, which sign-extends the 8-bit floor when its sign
    // bit is set.
    return i | this.feature.id >> 22;
  }
  
  public final boolean isHidden() {
    return this.hidden;
  }
  
  /**
   * True when the anchor ring holds zero or one point; returns false while rings is null, so it
   * can be called before initRings.
   */
  public final boolean isSinglePoint() {
    if (this.rings != null && this.rings.size() > 0 && ((ArrayList)this.rings.get(0)).size() > 0)
      return (((ArrayList)((ArrayList)this.rings.get(0)).get(0)).size() <= 1); 
    return false;
  }
  
  /**
   * Returns (0,0) when there is no polygon or the first ring is empty.
   */
  public final float[] getFirstPoint() {
    float[] point = new float[2];
    if (this.rings.size() > 0) {
      ArrayList ring = (ArrayList)((ArrayList)this.rings.get(0)).get(0);
      if (ring.size() > 0) {
        point[0] = ((float[])ring.get(0))[0];
        point[1] = ((float[])ring.get(0))[1];
      } 
    } 
    return point;
  }
  
  /**
   * Builds rings only while it is null, so later calls keep the first conversion even if the
   * renderer's mapping changes; each double[] point passes through renderer.mapToScreen in polygon
   * and ring order.
   */
  public final void initRings() {
    if (this.rings == null) {
      this.rings = new ArrayList();
      for (int i = 0; i < this.feature.polygons.size(); i++) {
        ArrayList<ArrayList> polygonRings = new ArrayList();
        for (int j = 0; j < ((ArrayList)this.feature.polygons.get(i)).size(); j++) {
          ArrayList<float[]> points = new ArrayList();
          for (int k = 0; k < ((ArrayList)((ArrayList)this.feature.polygons.get(i)).get(j)).size(); k++)
            points.add(this.renderer.mapToScreen((double[])((ArrayList)((ArrayList)this.feature.polygons.get(i)).get(j)).get(k))); 
          polygonRings.add(points);
        } 
        this.rings.add(polygonRings);
      } 
    } 
  }
  
  /**
   * Builds the children's rings only; this node's own rings need a separate initRings call.
   */
  public final void initChildRings() {
    for (IndoorFeatureNode child : (ArrayList<IndoorFeatureNode>)this.children)
      child.initRings(); 
  }
  
  /**
   * Scans every point of every ring of the feature's geographic polygons; when there are no points
   * the box keeps its initial values.
   */
  public final BoundsBox computeGeoBounds() {
    ArrayList polygons = this.feature.polygons;
    BoundsBox boundsBox = new BoundsBox();
    for (int i = 0; i < polygons.size(); i++) {
      for (int j = 0; j < ((ArrayList)polygons.get(i)).size(); j++) {
        for (int k = 0; k < ((ArrayList)((ArrayList)polygons.get(i)).get(j)).size(); k++) {
          // maxX still equal to its starting Double.MIN_VALUE marks that no point has been seen,
          // so the first point sets all four extremes.
          if (boundsBox.maxX == Double.MIN_VALUE) {
            boundsBox.maxX = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[0];
            boundsBox.minX = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[0];
            boundsBox.maxY = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[1];
            boundsBox.minY = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[1];
            continue;
          } 
          // The else-if is sound because min never exceeds max after the first point: for x values
          // 3, 1, 5 the first sets both to 3, then 1 lowers minX, then 5 raises maxX.
          if (((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[0] > boundsBox.maxX) {
            boundsBox.maxX = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[0];
          } else if (((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[0] < boundsBox.minX) {
            boundsBox.minX = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[0];
          } 
          if (((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[1] > boundsBox.maxY) {
            boundsBox.maxY = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[1];
          } else if (((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[1] < boundsBox.minY) {
            boundsBox.minY = ((double[])((ArrayList)((ArrayList)polygons.get(i)).get(j)).get(k))[1];
          } 
        } 
      } 
    } 
    return boundsBox;
  }
  
  /**
   * Same scan as computeGeoBounds but over the float screen rings, widened to double; it needs
   * initRings to have run.
   */
  public final BoundsBox computeBounds() {
    ArrayList rings = this.rings;
    BoundsBox boundsBox = new BoundsBox();
    for (int i = 0; i < rings.size(); i++) {
      for (int j = 0; j < ((ArrayList)rings.get(i)).size(); j++) {
        for (int k = 0; k < ((ArrayList)((ArrayList)rings.get(i)).get(j)).size(); k++) {
          if (boundsBox.maxX == Double.MIN_VALUE) {
            boundsBox.maxX = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[0];
            boundsBox.minX = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[0];
            boundsBox.maxY = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[1];
            boundsBox.minY = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[1];
            continue;
          } 
          if (((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[0] > boundsBox.maxX) {
            boundsBox.maxX = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[0];
          } else if (((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[0] < boundsBox.minX) {
            boundsBox.minX = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[0];
          } 
          if (((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[1] > boundsBox.maxY) {
            boundsBox.maxY = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[1];
          } else if (((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[1] < boundsBox.minY) {
            boundsBox.minY = ((float[])((ArrayList)((ArrayList)rings.get(i)).get(j)).get(k))[1];
          } 
        } 
      } 
    } 
    return boundsBox;
  }
  
  /**
   * Clears and drops the child list without releasing the children themselves, then nulls the
   * rings, renderer, styles and feature.
   */
  public final void release() {
    if (this.children != null) {
      this.children.clear();
      this.children = null;
    } 
    if (this.rings != null) {
      this.rings.clear();
      this.rings = null;
    } 
    this.renderer = null;
    this.surfaceStyle = null;
    this.textStyle = null;
    this.feature = null;
  }
}
