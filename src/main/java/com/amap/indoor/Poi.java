/*
 * Adds shop details after the GeoFeature header, each written as an int or a UTF string, with no
 * tags or version. Adding a field means changing read and write together, and data written in the
 * old layout will no longer read.
 */
package com.amap.indoor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public final class Poi extends GeoFeature implements Serializable {
	/**
	 * 品牌编号
	 */
	public int brandId;
	/**
	 * 传真
	 */
	public String fax = "";
	/**
	 * 详细描述
	 */
	public String desc = "";
	/**
	 * 关键字
	 */
	public String keyword = "";
	/**
	 * 备注
	 */
	public String remark = "";
	/**
	 * 电话号码
	 */
	public String tel = "";
	/**
	 * 网址
	 */
	public String url = "";
	/**
	 * 评级等级
	 */
	public int level = 0;
	/**
	 * 功能标志，写出时总为0
	 */
	public int flag = 0;

	/**
	 * Like the inherited strings, these go through writeUTF and must not be null when written.
	 */
	public String number = "";
	public String shopId = "";
	public String openTime = "";
	public String payType = "";
	
	/**
	 * 图例类型
	 */
	public int legendType;
	public int pid;
	
	@Override
	public final void read(DataInputStream stream) throws IOException {
		super.read(stream);
		this.brandId = stream.readInt();
		this.fax = stream.readUTF();
		this.desc = stream.readUTF();
		this.keyword = stream.readUTF();
		this.remark = stream.readUTF();
		this.tel = stream.readUTF();
		this.url = stream.readUTF();
		this.level = stream.readInt();
		this.flag = stream.readInt();
		// legendType sits between flag and the four strings after it, and pid is the last field.
		this.legendType = stream.readInt();
		this.number = stream.readUTF();
		this.shopId = stream.readUTF();
		this.openTime = stream.readUTF();
		this.payType = stream.readUTF();
		this.pid = stream.readInt();
	}

	@Override
	public final void write(DataOutputStream stream) throws IOException {
		super.write(stream);
		stream.writeInt(this.brandId);
		stream.writeUTF(this.fax);
		stream.writeUTF(this.desc);
		stream.writeUTF(this.keyword);
		stream.writeUTF(this.remark);
		stream.writeUTF(this.tel);
		stream.writeUTF(this.url);
		stream.writeInt(this.level);
		// write also changes this object: a flag read as 3 becomes 0 in memory too.
		this.flag = 0;
		stream.writeInt(0);
		stream.writeInt(this.legendType);
		stream.writeUTF(this.number);
		stream.writeUTF(this.shopId);
		stream.writeUTF(this.openTime);
		stream.writeUTF(this.payType);
		stream.writeInt(this.pid);		
	}
}
