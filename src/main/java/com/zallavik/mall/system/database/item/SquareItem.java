/*
 * Carries one square cache row. SquareDiscountCache copies these fields to and from the table's
 * columns.
 */
package com.zallavik.mall.system.database.item;

/**
 * One square discussion post; every field is text, including the pictures and the release time.
 */
public final class SquareItem {
	public String discussionId;
	public String marketId;
	public String content;
	public String pictures;
	public String releaseTime;
}
