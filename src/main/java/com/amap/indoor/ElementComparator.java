/*
 * Orders feature nodes by MapRenderer.getDisplayLength of their titles, shortest first, using the
 * difference of the two lengths.
 */
package com.amap.indoor;

import java.util.Comparator;

final class ElementComparator implements Comparator {
   private MapRenderer renderer;

   ElementComparator(MapRenderer renderer) {
      this.renderer = renderer;
   }

   @Override
   public final int compare(Object o1, Object o2) {
       IndoorFeatureNode node1 = (IndoorFeatureNode) o1;
       IndoorFeatureNode node2 = (IndoorFeatureNode) o2;
       // Equal lengths compare as 0, so their relative order depends on the sort used.
       return MapRenderer.getDisplayLength(node1.getFeature().title) - MapRenderer.getDisplayLength( node2.getFeature().title);
   }  
   
}
