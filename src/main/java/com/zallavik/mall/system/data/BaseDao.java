/*
 * Base class for SQLite table access: subclasses name their table and columns and convert between
 * model objects and rows, while the methods here run queries, upserts and deletes through a
 * DatabaseHelper that each instance creates. Reads return open Cursors that the caller must close.
 * Writes that touch several rows run in one transaction on the helper's cached handle, and
 * getDatabase() keeps returning that same handle while it stays open.
 */
package com.zallavik.mall.system.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zallavik.mall.system.util.DebugLog;

import java.util.List;

/**
 * 表操作的抽象类。提供基本操作。
 */
public abstract class BaseDao {
	private DatabaseHelper helper;
	/**
	 * Holds the subclass's simple class name, e.g. CityDao, for log text; SQL statements use
	 * getTableName() instead.
	 */
	protected String tableName ;

	public BaseDao(Context context) {
		if (helper==null) {
			helper=new DatabaseHelper(context);
		}
		if (tableName==null) {
			tableName=this.getClass().getSimpleName();
		}
	};
	/**
	 * A non-empty shopTable is created if it is missing. This runs before any subclass field is
	 * assigned, so the name is taken from the argument rather than from getTableName().
	 */
	public BaseDao(Context context, String shopTable) {
		if (helper==null) {
			helper=new DatabaseHelper(context);
		}
		if (tableName==null) {
			tableName=this.getClass().getSimpleName();
		}
		if (!TextUtils.isEmpty(shopTable)) {
			helper.createShopTable(shopTable);
		}
	};

	/**
	 * 表名
	 */
	protected abstract String getTableName();

	/**
	 * 数据列名集合
	 */
	protected abstract String[] getColumns();


	/**
	 * pojo转换到ContentValues，用于插入
	 * @param pojo   pojo对象
	 */
	public abstract ContentValues toInsertValues(Object pojo);
	/**
	 * 从cursor中取出数据，组装成pojo
	 */
	public abstract Object fromCursor(Cursor c);

	/**
	 * 按pojo的主键值生成where条件
	 * @param pojo   pojo对象
	 */
	public abstract String buildWhereClause(Object pojo);

	/**
	 * pojo转换到ContentValues，用于更新
	 * @param pojo   pojo对象
	 */
	public abstract ContentValues toValues(Object pojo);

	/**
	 * 获取表中的所有数据
	 * @param orderBy 排序的语句（未使用）
	 */
	public final Cursor findAll(String orderBy) {
		String message = "[findAll]<"+tableName+">"+"<order:"+null+">";
		DebugLog.trace();
		String[] columns = getColumns();
		String findMessage = "[find]<"+tableName+">"+":";
		DebugLog.trace();
		return queryCursor(columns, null, null, null, null, null, null);
	}

	/**
	 * 获取表中满足where条件的数据
	 * @param where  条件
	 */
	public final Cursor findWhere(String where) {
		return queryCursor(getColumns(), where, null, null, null, null, null);
	}

	/**
	 * 保存集合到数据库。插入或则更新哪个新的值。
	 * @param values
	 */
	public final void replaceAll (List values) {
		String message = "[replace list]<"+tableName+">";
		DebugLog.trace();
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try {
			// Each item is an upsert: insertOrThrow is tried first, and when it throws, for
			// instance on a duplicate primary key, the existing row is updated through the
			// subclass's key clause. For two markets where only the second id already exists, the
			// first is inserted and the second is updated.
			for (Object pojo: values) {
				try {
					helper.getDatabase().insertOrThrow(getTableName(),
							null,  toInsertValues(pojo));

				} catch (SQLException e) {
					try {
						helper.getDatabase().update(getTableName(),
								toValues(pojo),  buildWhereClause(pojo), null);
					}  catch (SQLException ee) {
						// A failed update is logged and the loop continues, so the transaction
						// still commits the other rows.
						DebugLog.error();
						DebugLog.error();
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any other exception, such as a null list or a ClassCastException in a subclass
			// converter, skips setTransactionSuccessful, so endTransaction rolls back the whole
			// batch.
			DebugLog.error();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 执行原生的sql语句
	 */
	protected final Cursor rawQuery(String sql) {
		// There are no bind arguments, so the caller must build the complete statement and escape
		// any literals itself.
		return helper.getDatabase().rawQuery(sql, null);
	}


	/**
	 * 更新到数据库。单条
	 * @param value   pojo对象
	 */
	public final boolean update (Object value) {
		// The affected-row count is not examined. True means only that the call returned without
		// throwing, even when no row matched.
		helper.getDatabase().update(getTableName(),
				toValues(value),  buildWhereClause(value), null);
		return true;
	}

	/**
	 * 删除满足where条件的数据
	 */
	public final boolean deleteWhere(String where) {
		String message = "[deleteAll]<"+tableName+">";
		DebugLog.trace();
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		int num;
		try {
			// A null where deletes every row. If delete throws, the transaction is never marked
			// successful, so it rolls back and the exception propagates.
			num = db.delete(getTableName(),  where, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return num>0;
	}

	/**
	 * 按主键删除原表中的数据
	 */
	public final boolean deleteByKeys(String[] keys) {
		String message = "[delete]<"+this.tableName+">"+":"+keys;
		DebugLog.trace();
		SQLiteDatabase db = helper.getDatabase();
		boolean t = true;
		db.beginTransaction();
		try {
			for (int i = 0; i < keys.length; i++) {
				// The first entry of getColumns() serves as the key column, and each key is bound
				// as an argument. One transaction covers all keys, so an empty array commits
				// nothing and returns true, while any failure rolls back every deletion and
				// returns false.
				db.delete(getTableName(), getColumns()[0]+"=?", new String[]{keys[i]});

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			t = false;
			String errorMessage = this.tableName+":"+"delete :["+keys.length+"] error.";
			DebugLog.error();
		} finally {
			db.endTransaction();
		}
		return t;
	}

	/**
	 * 释放DB
	 */
	@Override
	protected void finalize() {
		if (helper!=null) {
			helper.close();
		}
	}


	private Cursor queryCursor(String[] columns, String where,
			String[] whereValue,String groupBy, String having,
			String limit, String offset) {
		String message = "[find]<"+tableName+">"+":";
		DebugLog.trace();
		// Only the columns, the where text and limit reach query(), with null selection args and
		// ordering. The where text must therefore be complete SQL with its literals already
		// escaped, and anything appended after the condition, such as an order by clause, ends up
		// at the end of the statement.
		return helper.getDatabase().query(getTableName(), columns,
				where, null, null,  null, limit, null);
	}


}
