/*
 * Reads and writes a feature's label fields and its polygon geometry in the same order, using
 * DataInput and DataOutput streams. Geometry is three nested levels, polygons holding rings and
 * rings holding points, with an int count before each list.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base record of id, type, area, three strings, then polygons; subclasses append their
 * own fields after this header.
 */
public class GeoFeature implements Serializable {
   public int type;
   public String title = "";
   public String cid = "";
   public float area;
   /**
    * Each element is an ArrayList of rings, and each ring is an ArrayList of double[2] points.
    * write casts to exactly these types, so any other element type throws there.
    */
   public ArrayList polygons = new ArrayList();
   public String subtitle = "";
   public int id;

   public void read(DataInputStream stream) throws IOException {
      this.id = stream.readInt();
      this.type = stream.readInt();
      this.area = stream.readFloat();
      this.title = stream.readUTF();
      this.subtitle = stream.readUTF();
      this.cid = stream.readUTF();
      int polygonCount = readCount(stream);
      this.polygons = new ArrayList();

      int polygonIndex;
      for(polygonIndex = 0; polygonIndex < polygonCount; ++polygonIndex) {
         int ringCount = readCount(stream);
         ArrayList rings = new ArrayList();

         for(int ringIndex = 0; ringIndex < ringCount; ++ringIndex) {
            int pointCount = readCount(stream);
            ArrayList points = new ArrayList();

            for(int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
               // Each point takes 16 bytes. For example, a ring of 4 points is its 4-byte count
               // plus 64 bytes.
               double[] point = new double[]{stream.readDouble(), stream.readDouble()};
               points.add(point);
            }

            rings.add(points);
         }

         this.polygons.add(rings);
      }

   }

   /**
    * Rejects negative counts with an IOException so that corrupt input fails instead of quietly
    * giving empty lists.
    */
   private static int readCount(DataInputStream stream) throws IOException {
      int count = stream.readInt();
      if (count < 0) {
         throw new IOException("Invalid element count: " + count);
      }
      return count;
   }

   public void write(DataOutputStream stream) throws IOException {
      stream.writeInt(this.id);
      stream.writeInt(this.type);
      stream.writeFloat(this.area);
      // writeUTF uses a 2-byte length prefix, so each string must encode to at most 65535 bytes or
      // it throws UTFDataFormatException.
      stream.writeUTF(this.title);
      stream.writeUTF(this.subtitle);
      stream.writeUTF(this.cid);
      int polygonCount = this.polygons.size();
      stream.writeInt(polygonCount);

      for(int polygonIndex = 0; polygonIndex < polygonCount; ++polygonIndex) {
         ArrayList rings = (ArrayList)this.polygons.get(polygonIndex);
         int ringCount = rings.size();
         stream.writeInt(ringCount);

         for(int ringIndex = 0; ringIndex < ringCount; ++ringIndex) {
            ArrayList points = (ArrayList)rings.get(ringIndex);
            int pointCount = points.size();
            stream.writeInt(pointCount);

            for(int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
               double[] point = (double[])points.get(pointIndex);
               stream.writeDouble(point[0]);
               stream.writeDouble(point[1]);
            }
         }
      }

   }
}
