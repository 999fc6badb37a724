/*
 * Holds one building's descriptive data, such as contact text, floor counts, origin coordinates
 * and floor lists, and moves it through a binary stream on top of GeoFeature's own fields. read
 * and write each handle GeoFeature's part first, then the same 23 fields in the same order, so a
 * record written by write is read back field for field. Any change to one method must be made to
 * the other in step. Strings travel as length-prefixed modified UTF-8, ints as 4 bytes and doubles
 * as 8.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class MapInfo extends GeoFeature implements Serializable
{
    public String name;
    public String adcode;
    public String address;
    public String fax;
    public double frontAngle;
    public int defaultFloor;
    public int groundFloors;
    public int height;
    public int notFree;
    public String openTime;
    public String postcode;
    public String remark;
    public String tel;
    public int underFloors;
    public String url;
    public int version;
    public double originLon;
    public double originLat;
    public String floorIds;
    public String flName;
    public String flNona;
    public int location;
    public int pano;
    
    /**
     * String fields start empty rather than null because writeUTF throws NullPointerException on
     * null, so a freshly built instance can be written at once; numeric fields start at 0.
     */
    public MapInfo() {
        this.name = "";
        this.adcode = "";
        this.address = "";
        this.fax = "";
        this.openTime = "";
        this.postcode = "";
        this.remark = "";
        this.tel = "";
        this.url = "";
        this.floorIds = "";
        this.flName = "";
        this.flNona = "";
        this.location = 0;
        this.pano = 0;
    }
    
    @Override
    public final void read(final DataInputStream dataInputStream) throws IOException {
        // The parent's fields come first in the stream, matching the order write uses.
        super.read(dataInputStream);
        this.name = dataInputStream.readUTF();
        this.adcode = dataInputStream.readUTF();
        this.address = dataInputStream.readUTF();
        // Stream order differs from declaration order: defaultFloor sits between address and fax
        // here, and write must keep exactly this position.
        this.defaultFloor = dataInputStream.readInt();
        this.fax = dataInputStream.readUTF();
        this.frontAngle = dataInputStream.readDouble();
        this.groundFloors = dataInputStream.readInt();
        this.height = dataInputStream.readInt();
        this.notFree = dataInputStream.readInt();
        this.openTime = dataInputStream.readUTF();
        this.postcode = dataInputStream.readUTF();
        this.remark = dataInputStream.readUTF();
        this.tel = dataInputStream.readUTF();
        this.underFloors = dataInputStream.readInt();
        this.url = dataInputStream.readUTF();
        // A truncated stream makes the next read throw EOFException, leaving the fields read so
        // far already overwritten.
        this.version = dataInputStream.readInt();
        this.originLon = dataInputStream.readDouble();
        this.originLat = dataInputStream.readDouble();
        this.floorIds = dataInputStream.readUTF();
        this.flName = dataInputStream.readUTF();
        this.flNona = dataInputStream.readUTF();
        this.location = dataInputStream.readInt();
        this.pano = dataInputStream.readInt();
    }
    
    @Override
    public final void write(final DataOutputStream dataOutputStream) throws IOException {
        // The parent's fields are written first so that read can consume them with super.read
        // before this class's part.
        super.write(dataOutputStream);
        // writeUTF throws UTFDataFormatException when a string's encoding exceeds 65535 bytes, and
        // a null assigned to any public string field fails here.
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.adcode);
        dataOutputStream.writeUTF(this.address);
        dataOutputStream.writeInt(this.defaultFloor);
        dataOutputStream.writeUTF(this.fax);
        dataOutputStream.writeDouble(this.frontAngle);
        dataOutputStream.writeInt(this.groundFloors);
        dataOutputStream.writeInt(this.height);
        dataOutputStream.writeInt(this.notFree);
        dataOutputStream.writeUTF(this.openTime);
        dataOutputStream.writeUTF(this.postcode);
        dataOutputStream.writeUTF(this.remark);
        dataOutputStream.writeUTF(this.tel);
        dataOutputStream.writeInt(this.underFloors);
        dataOutputStream.writeUTF(this.url);
        dataOutputStream.writeInt(this.version);
        dataOutputStream.writeDouble(this.originLon);
        dataOutputStream.writeDouble(this.originLat);
        dataOutputStream.writeUTF(this.floorIds);
        dataOutputStream.writeUTF(this.flName);
        dataOutputStream.writeUTF(this.flNona);
        dataOutputStream.writeInt(this.location);
        dataOutputStream.writeInt(this.pano);
    }
}
