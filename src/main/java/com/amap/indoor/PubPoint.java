/*
 * Binary form of a public point: the fields carry no tags and are read back purely by position, so
 * read and write must stay mirror images of each other.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Adds public point fields after the GeoFeature header in the order funcId, hideFlag, visibility, name,
 * code, tel.
 */
public final class PubPoint extends GeoFeature implements Serializable {
   public int hideFlag = 0;
   public int funcId;
   public int visibility = 1;
   public String name = "";
   public String code = "";
   public String tel = "";
   /**
    * remark is neither read nor written, so it does not survive a round trip.
    */
   public String remark = "";

   @Override
   public final void read(DataInputStream stream) throws IOException {
      // The GeoFeature header is read first, matching write, which emits the header before these
      // fields.
      super.read(stream);
      this.funcId = stream.readInt();
      this.hideFlag = stream.readInt();
      this.visibility = stream.readInt();
      this.name = stream.readUTF();
      this.code = stream.readUTF();
      this.tel = stream.readUTF();
   }

   @Override
   public final void write(DataOutputStream stream) throws IOException {
      super.write(stream);
      stream.writeInt(this.funcId);
      stream.writeInt(this.hideFlag);
      stream.writeInt(this.visibility);
      // writeUTF throws for null and for text longer than 65535 encoded bytes, so name, code and
      // tel must be non-null and within that limit.
      stream.writeUTF(this.name);
      stream.writeUTF(this.code);
      stream.writeUTF(this.tel);
   }
}
