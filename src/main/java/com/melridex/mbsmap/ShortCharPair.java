package com.melridex.mbsmap;

public final class ShortCharPair 
{
	short code;
	char letter;
	
	ShortCharPair(short code, char letter)
	{
		this.code = code;
		this.letter = letter;
	}
}
