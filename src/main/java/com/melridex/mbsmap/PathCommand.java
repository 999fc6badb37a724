/*
 * Pairs a command letter with a short firstPoint value; only the package-private constructor sets
 * the two fields.
 */
package com.melridex.mbsmap;

public final class PathCommand 
{
	short firstPoint;
	char letter;
	
	PathCommand(short firstPoint, char letter)
	{
		this.firstPoint = firstPoint;
		this.letter = letter;
	}
}
