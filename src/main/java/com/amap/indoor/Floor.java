package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Adds floor fields after the GeoFeature header in the order floorNo, sortIndex, visibility, name,
 * code, mapUrl.
 */
public final class Floor extends GeoFeature implements Serializable {
   public int sortIndex = 0;
   public int floorNo;
   public int visibility = 1;
   public String name = "";
   public String code = "";
   public String mapUrl = "";
   /**
    * note is neither read nor written, so it does not survive a round trip.
    */
   public String note = "";

   @Override
   public final void read(DataInputStream stream) throws IOException {
      super.read(stream);
      this.floorNo = stream.readInt();
      this.sortIndex = stream.readInt();
      this.visibility = stream.readInt();
      this.name = stream.readUTF();
      this.code = stream.readUTF();
      this.mapUrl = stream.readUTF();
   }

   @Override
   public final void write(DataOutputStream stream) throws IOException {
      super.write(stream);
      stream.writeInt(this.floorNo);
      stream.writeInt(this.sortIndex);
      stream.writeInt(this.visibility);
      stream.writeUTF(this.name);
      stream.writeUTF(this.code);
      stream.writeUTF(this.mapUrl);
   }
}
