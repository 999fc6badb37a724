package com.amap.indoor;

import android.graphics.Matrix;

import java.util.ArrayList;

public final class IndoorFeatureNode
{
  private GeoFeature feature;
  private ArrayList rings;
  private MapRenderer extra;
  private SurfaceStyle owner;
  private ArrayList children = new ArrayList();
  private TextStyle holder;
  private boolean hidden = false;
  
  public IndoorFeatureNode(GeoFeature paramGeoFeature, MapRenderer paramMapRenderer, SurfaceStyle paramSurfaceStyle, TextStyle paramTextStyle) {
    this.feature = paramGeoFeature;
    this.extra = paramMapRenderer;
    this.owner = paramSurfaceStyle;
    this.holder = paramTextStyle;
  }
  
  public final SurfaceStyle getOwner() {
    return this.owner;
  }
  
  /**
   * Needs initRings first. Each ring of three or more vertices is mapped through the matrix and
   * tested as its own polygon. The first ring that contains the point returns this node.
   */
  public final IndoorFeatureNode hitTestArea(Matrix paramMatrix, float paramFloat1, float paramFloat2) {
    float[] arrayOfFloat = new float[2];
    Point point = new Point(paramFloat1, paramFloat2);
    
    for (int i = 0; i < this.rings.size(); i++) {
      for (int j = 0; j < ((ArrayList)this.rings.get(i)).size(); j++) {
        // Rings with fewer than three vertices enclose no area, so they are skipped.
        if (((ArrayList)((ArrayList)this.rings.get(i)).get(j)).size() >= 3) {
          PolygonBuilder polygonBuilder = new PolygonBuilder();
          for (int k = 0; k < ((ArrayList)((ArrayList)this.rings.get(i)).get(j)).size(); k++) {
            paramMatrix.mapPoints(arrayOfFloat, (float[])((ArrayList)((ArrayList)this.rings.get(i)).get(j)).get(k));
            polygonBuilder.addPoint(new Point(arrayOfFloat[0], arrayOfFloat[1]));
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
   * Hit box is paramInt1 wide and paramInt2 high, centred on the first mapped vertex. Integer
   * halving means a width of 5 gives ±2. Edges are excluded and hidden nodes never match.
   */
  public final IndoorFeatureNode hitTestMarker(Matrix paramMatrix, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2) {
    float[] arrayOfFloat = new float[2];
    if (this.rings.size() > 0 && ((ArrayList)this.rings.get(0)).size() > 0 && ((ArrayList)((ArrayList)this.rings.get(0)).get(0)).size() > 0) {
      paramMatrix.mapPoints(arrayOfFloat, (float[])((ArrayList)((ArrayList)this.rings.get(0)).get(0)).get(0));
      if (!this.hidden && paramFloat1 > arrayOfFloat[0] - paramInt1 / 2 && paramFloat1 < arrayOfFloat[0] + paramInt1 / 2 && paramFloat2 > arrayOfFloat[1] - paramInt2 / 2 && paramFloat2 < arrayOfFloat[1] + paramInt2 / 2)
        return this; 
    } 
    return null;
  }
  
  public final void addChild(IndoorFeatureNode paramIndoorFeatureNode) {
    this.children.add(paramIndoorFeatureNode);
  }
  
  public final void setHidden(boolean paramBoolean) {
    this.hidden = paramBoolean;
  }
  
  /**
   * Averages the vertices of the first ring of polygon paramInt, for example (0,0),(4,0),(4,2)
   * gives (8/3, 2/3). An out-of-range index returns (0,0), and an empty ring gives NaN.
   */
  public final float[] getCentroid(int paramInt) {
    float[] arrayOfFloat = new float[2];
    if (paramInt < this.rings.size()) {
      ArrayList arrayList = (ArrayList)((ArrayList)this.rings.get(paramInt)).get(0);
      
      for (int i = 0; i < arrayList.size(); i++) {
        arrayOfFloat[0] = arrayOfFloat[0] + ((float[])arrayList.get(i))[0];
        arrayOfFloat[1] = arrayOfFloat[1] + ((float[])arrayList.get(i))[1];
      } 
      arrayOfFloat[0] = arrayOfFloat[0] / arrayList.size();
      arrayOfFloat[1] = arrayOfFloat[1] / arrayList.size();
    } 
    return arrayOfFloat;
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
  
  /**
   * True only when the feature is a Poi.
   */
  public final boolean isGroup() {
    return (this.feature instanceof Poi);
  }
  
  public final boolean isStatusFailed() {
    return (this.feature.groupId == IndoorManager.STATUS_FAILED);
  }
  
  public final boolean isStatusPending() {
    return (this.feature.groupId == IndoorManager.STATUS_PENDING);
  }
  
  public final boolean isStatusLoaded() {
    return (this.feature.groupId == IndoorManager.STATUS_LOADED);
  }
  
  // The floor is a signed 8-bit value stored from bit 22 upwards; bit 29 is its sign bit.
  public final int getFloor() {
    int i;
    if (this.feature.kind >> 29 == 1) {
      i = -256;
    } else {
      i = 0;
    } 
    return i | this.feature.kind >> 22;
  }
  
  public final boolean isHidden() {
    return this.hidden;
  }
  
  /**
   * False when there are no rings or the first polygon has none. True when the first ring has zero
   * or one vertex.
   */
  public final boolean isSinglePoint() {
    if (this.rings != null && this.rings.size() > 0 && ((ArrayList)this.rings.get(0)).size() > 0)
      return (((ArrayList)((ArrayList)this.rings.get(0)).get(0)).size() <= 1); 
    return false;
  }
  
  /**
   * Returns (0,0) when the first ring is empty. The first polygon must hold at least one ring.
   */
  public final float[] getFirstPoint() {
    float[] arrayOfFloat = new float[2];
    if (this.rings.size() > 0) {
      ArrayList arrayList = (ArrayList)((ArrayList)this.rings.get(0)).get(0);
      if (arrayList.size() > 0) {
        arrayOfFloat[0] = ((float[])arrayList.get(0))[0];
        arrayOfFloat[1] = ((float[])arrayList.get(0))[1];
      } 
    } 
    return arrayOfFloat;
  }
  
  /**
   * Runs only while rings is null, so later edits to feature.polygons are not picked up. Keeps the
   * polygon, ring and vertex nesting, with each vertex mapped through mapToScreen.
   */
  public final void initRings() {
    if (this.rings == null) {
      this.rings = new ArrayList();
      for (int i = 0; i < this.feature.polygons.size(); i++) {
        ArrayList<ArrayList> arrayList = new ArrayList();
        for (int j = 0; j < ((ArrayList)this.feature.polygons.get(i)).size(); j++) {
          ArrayList<float[]> arrayList1 = new ArrayList();
          for (int k = 0; k < ((ArrayList)((ArrayList)this.feature.polygons.get(i)).get(j)).size(); k++)
            arrayList1.add(this.extra.mapToScreen((double[])((ArrayList)((ArrayList)this.feature.polygons.get(i)).get(j)).get(k))); 
          arrayList.add(arrayList1);
        } 
        this.rings.add(arrayList);
      } 
    } 
  }
  
  /**
   * Reaches direct children only, not grandchildren.
   */
  public final void initChildRings() {
    for (IndoorFeatureNode indoorFeatureNode : (ArrayList<IndoorFeatureNode>)this.children)
      indoorFeatureNode.initRings(); 
  }
  
  /**
   * Bounds in the feature's source coordinates. Works without initRings.
   */
  public final BoundsBox computeGeoBounds() {
    ArrayList arrayList = this.feature.polygons;
    BoundsBox boundsBox = new BoundsBox();
    for (int i = 0; i < arrayList.size(); i++) {
      for (int j = 0; j < ((ArrayList)arrayList.get(i)).size(); j++) {
        for (int k = 0; k < ((ArrayList)((ArrayList)arrayList.get(i)).get(j)).size(); k++) {
          // A maxX still at its initial value means no vertex has been seen yet. The first vertex
          // then sets all four edges.
          if (boundsBox.maxX == Double.MIN_VALUE) {
            boundsBox.maxX = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
            boundsBox.minX = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
            boundsBox.maxY = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
            boundsBox.minY = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
            continue;
          } 
          if (((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0] > boundsBox.maxX) {
            boundsBox.maxX = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
          } else if (((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0] < boundsBox.minX) {
            boundsBox.minX = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
          } 
          if (((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1] > boundsBox.maxY) {
            boundsBox.maxY = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
          } else if (((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1] < boundsBox.minY) {
            boundsBox.minY = ((double[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
          } 
        } 
      } 
    } 
    return boundsBox;
  }
  
  /**
   * Same as computeGeoBounds, but over the mapped rings, so initRings must have run. With no
   * vertices the box keeps its initial values.
   */
  public final BoundsBox computeBounds() {
    ArrayList arrayList = this.rings;
    BoundsBox boundsBox = new BoundsBox();
    for (int i = 0; i < arrayList.size(); i++) {
      for (int j = 0; j < ((ArrayList)arrayList.get(i)).size(); j++) {
        for (int k = 0; k < ((ArrayList)((ArrayList)arrayList.get(i)).get(j)).size(); k++) {
          if (boundsBox.maxX == Double.MIN_VALUE) {
            boundsBox.maxX = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
            boundsBox.minX = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
            boundsBox.maxY = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
            boundsBox.minY = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
            continue;
          } 
          if (((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0] > boundsBox.maxX) {
            boundsBox.maxX = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
          } else if (((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0] < boundsBox.minX) {
            boundsBox.minX = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[0];
          } 
          if (((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1] > boundsBox.maxY) {
            boundsBox.maxY = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
          } else if (((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1] < boundsBox.minY) {
            boundsBox.minY = ((float[])((ArrayList)((ArrayList)arrayList.get(i)).get(j)).get(k))[1];
          } 
        } 
      } 
    } 
    return boundsBox;
  }
  
  /**
   * After this, methods that read rings, children or feature can no longer be used on the node.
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
    this.extra = null;
    this.owner = null;
    this.holder = null;
    this.feature = null;
  }
}
