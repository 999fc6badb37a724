package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class MapInfo extends GeoFeature implements Serializable
{
    public String name;
    public String alias;
    public String code;
    public String title2;
    public double latitude;
    public int floor;
    public int width;
    public int height;
    public int depth;
    public String description;
    public String category;
    public String subCategory;
    public String owner;
    public int order;
    public String note;
    public int count;
    public double originLat;
    public double originLng;
    public String imageUrl;
    public String thumbUrl;
    public String iconUrl;
    public int sortIndex;
    public int level;
    
    /**
     * Strings start empty because writeUTF throws on null, so a fresh instance can be written.
     */
    public MapInfo() {
        this.name = "";
        this.alias = "";
        this.code = "";
        this.title2 = "";
        this.description = "";
        this.category = "";
        this.subCategory = "";
        this.owner = "";
        this.note = "";
        this.imageUrl = "";
        this.thumbUrl = "";
        this.iconUrl = "";
        this.sortIndex = 0;
        this.level = 0;
    }
    
    /**
     * Fields are read in exactly the order write emits them, after the superclass fields. Adding
     * or moving a field means changing both methods together and makes older stored data
     * unreadable.
     */
    @Override
    public final void read(final DataInputStream dataInputStream) throws IOException {
        super.read(dataInputStream);
        // readUTF and writeUTF use modified UTF-8 with a 2-byte length. A string longer than 65535
        // encoded bytes fails to write.
        this.name = dataInputStream.readUTF();
        this.alias = dataInputStream.readUTF();
        this.code = dataInputStream.readUTF();
        this.floor = dataInputStream.readInt();
        this.title2 = dataInputStream.readUTF();
        this.latitude = dataInputStream.readDouble();
        this.width = dataInputStream.readInt();
        this.height = dataInputStream.readInt();
        this.depth = dataInputStream.readInt();
        this.description = dataInputStream.readUTF();
        this.category = dataInputStream.readUTF();
        this.subCategory = dataInputStream.readUTF();
        this.owner = dataInputStream.readUTF();
        this.order = dataInputStream.readInt();
        this.note = dataInputStream.readUTF();
        this.count = dataInputStream.readInt();
        this.originLat = dataInputStream.readDouble();
        this.originLng = dataInputStream.readDouble();
        this.imageUrl = dataInputStream.readUTF();
        this.thumbUrl = dataInputStream.readUTF();
        this.iconUrl = dataInputStream.readUTF();
        this.sortIndex = dataInputStream.readInt();
        this.level = dataInputStream.readInt();
    }
    
    @Override
    public final void write(final DataOutputStream dataOutputStream) throws IOException {
        super.write(dataOutputStream);
        dataOutputStream.writeUTF(this.name);
        dataOutputStream.writeUTF(this.alias);
        dataOutputStream.writeUTF(this.code);
        dataOutputStream.writeInt(this.floor);
        dataOutputStream.writeUTF(this.title2);
        dataOutputStream.writeDouble(this.latitude);
        dataOutputStream.writeInt(this.width);
        dataOutputStream.writeInt(this.height);
        dataOutputStream.writeInt(this.depth);
        dataOutputStream.writeUTF(this.description);
        dataOutputStream.writeUTF(this.category);
        dataOutputStream.writeUTF(this.subCategory);
        dataOutputStream.writeUTF(this.owner);
        dataOutputStream.writeInt(this.order);
        dataOutputStream.writeUTF(this.note);
        dataOutputStream.writeInt(this.count);
        dataOutputStream.writeDouble(this.originLat);
        dataOutputStream.writeDouble(this.originLng);
        dataOutputStream.writeUTF(this.imageUrl);
        dataOutputStream.writeUTF(this.thumbUrl);
        dataOutputStream.writeUTF(this.iconUrl);
        dataOutputStream.writeInt(this.sortIndex);
        dataOutputStream.writeInt(this.level);
    }
}
