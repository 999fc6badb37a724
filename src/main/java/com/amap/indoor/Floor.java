/*
 * Holds one floor's public points and POIs on top of the GeoFeature fields, and reads or writes
 * them with DataInput and DataOutput streams. read and write must stay in step with each other and
 * with the PubPoint and Poi layouts, because the stream carries no field tags.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serialized as the GeoFeature header, then a count-prefixed list of PubPoint records, then a
 * count-prefixed list of Poi records.
 */
public final class Floor extends GeoFeature implements Serializable {
   /**
    * 公共点列表
    */
   public ArrayList pubPoints = new ArrayList();
   /**
    * POI列表
    */
   public ArrayList pois = new ArrayList();

   /**
    * Sets both lists to null, so write, or any use of the lists, throws until read assigns new
    * ones.
    */
   public final void clear() {
      if (this.pubPoints != null) {
         this.pubPoints.clear();
         this.pubPoints = null;
      }

      if (this.pois != null) {
         this.pois.clear();
         this.pois = null;
      }

   }

   @Override
   public final void read(DataInputStream stream) throws IOException {
      super.read(stream);
      // Unlike GeoFeature's counts this one isn't checked, and a negative count simply reads no
      // records.
      int pubPointCount = stream.readInt();
      this.pubPoints = new ArrayList();

      int index;
      for(index = 0; index < pubPointCount; ++index) {
         PubPoint pubPoint = new PubPoint();
         pubPoint.read(stream);
         this.pubPoints.add(pubPoint);
      }

      int poiCount = stream.readInt();
      this.pois = new ArrayList();

      for(index = 0; index < poiCount; ++index) {
         Poi poi = new Poi();
         poi.read(stream);
         this.pois.add(poi);
      }

   }

   @Override
   public final void write(DataOutputStream stream) throws IOException {
      super.write(stream);
      stream.writeInt(this.pubPoints.size());

      int index;
      for(index = 0; index < this.pubPoints.size(); ++index) {
         ((PubPoint)this.pubPoints.get(index)).write(stream);
      }

      stream.writeInt(this.pois.size());

      for(index = 0; index < this.pois.size(); ++index) {
         ((Poi)this.pois.get(index)).write(stream);
      }

   }
}
