package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Field order in read and write must match exactly; a new field has to go into both at the same
 * position.
 */
public final class Poi extends GeoFeature implements Serializable {
	/**
	 * POI类型
	 */
	public int category;
	/**
	 * 补充标题
	 */
	public String title3 = "";
	/**
	 * 详细描述
	 */
	public String desc = "";
	/**
	 * 电话号码
	 */
	public String tel = "";
	/**
	 * 营业时间
	 */
	public String openTime = "";
	/**
	 * 网站地址
	 */
	public String website = "";
	/**
	 * 图标
	 */
	public String icon = "";
	/**
	 * 评级等级
	 */
	public int level = 0;
	/**
	 * 功能标志，写出时总为0
	 */
	public int flag = 0;

	public String extra1 = "";
	public String extra2 = "";
	public String extra3 = "";
	public String extra4 = "";
	
	/**
	 * 排序号
	 */
	public int sort;
	public int order;
	
	@Override
	public final void read(DataInputStream stream) throws IOException {
		super.read(stream);
		this.category = stream.readInt();
		this.title3 = stream.readUTF();
		this.desc = stream.readUTF();
		this.tel = stream.readUTF();
		this.openTime = stream.readUTF();
		this.website = stream.readUTF();
		this.icon = stream.readUTF();
		this.level = stream.readInt();
		this.flag = stream.readInt();
		// sort sits between flag and the extras, and order is the last field.
		this.sort = stream.readInt();
		this.extra1 = stream.readUTF();
		this.extra2 = stream.readUTF();
		this.extra3 = stream.readUTF();
		this.extra4 = stream.readUTF();
		this.order = stream.readInt();
	}

	/**
	 * Every string field must be non-null, and writeUTF rejects strings over 65535 encoded bytes.
	 */
	@Override
	public final void write(DataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(this.category);
		stream.writeUTF(this.title3);
		stream.writeUTF(this.desc);
		stream.writeUTF(this.tel);
		stream.writeUTF(this.openTime);
		stream.writeUTF(this.website);
		stream.writeUTF(this.icon);
		stream.writeInt(this.level);
		// flag is always written as 0, and the field is reset to match whatever was read.
		this.flag = 0;
		stream.writeInt(0);
		stream.writeInt(this.sort);
		stream.writeUTF(this.extra1);
		stream.writeUTF(this.extra2);
		stream.writeUTF(this.extra3);
		stream.writeUTF(this.extra4);
		stream.writeInt(this.order);		
	}
}
