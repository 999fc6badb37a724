/*
 * Cursor over a path string. Callers move past letters with advance or advanceCommand, and read
 * coordinates with nextFloat while hasMoreNumbers returns true. Every method checks position
 * against length, so reading past the end never throws. For "L30-4.5", one call reads 30 and stops
 * at '-', and the next call reads -4.5.
 */
package com.melridex.mbsmap;

/**
 * Reads path data ("M10,20L30-4.5 z"): command letters and numbers, which may be separated by
 * spaces or commas, or by nothing when a sign or a second decimal point starts the next number.
 */
public final class PathParser {
	private final String data;
	private final int length;
	/**
	 * position is public, so callers can read where parsing stopped or move it themselves.
	 */
	public int position;

	public PathParser(String data, int position) {
		this.data = data;
		this.length = data.length();
		this.position = position;
	}

	public void skipSpaces() {
		while (position < length && Character.isWhitespace(data.charAt(position))) {
			position++;
		}
	}

	public void skipSeparators() {
		// Commas count as separators here, but not in skipSpaces.
		while (position < length && (Character.isWhitespace(data.charAt(position)) || data.charAt(position) == ',')) {
			position++;
		}
	}

	/** Moves past the current character. */
	public void advance() {
		if (position < length) {
			position++;
		}
	}

	/** Moves past a command letter. */
	public void advanceCommand() {
		advance();
	}

	public boolean hasNumberNext() {
		if (position >= length) {
			return false;
		}
		char c = data.charAt(position);
		// A leading sign or dot counts as the start of a number, so ".5" and "-.5" are both seen.
		return (c >= '0' && c <= '9') || c == '-' || c == '+' || c == '.';
	}

	/** Skips separators and tells whether a number follows. */
	public boolean hasMoreNumbers() {
		skipSeparators();
		return hasNumberNext();
	}

	/** Skips separators and reads one number; 0 if none follows. */
	public float nextFloat() {
		skipSeparators();
		int start = position;
		// Only one leading sign is taken; a later sign, as in "10-4", ends this number and starts
		// the next one.
		if (position < length && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
			position++;
		}
		boolean dot = false;
		while (position < length) {
			char c = data.charAt(position);
			// A second dot ends the number: "0.5.3" reads as 0.5 and leaves ".3" for the next
			// call.
			if (c == '.' && !dot) {
				dot = true;
			} else if (c < '0' || c > '9') {
				break;
			}
			position++;
		}
		// The exponent is taken only when e is followed by a digit or a sign, so an e followed by
		// anything else is left unread.
		if (position < length && (data.charAt(position) == 'e' || data.charAt(position) == 'E')
				&& position + 1 < length && "0123456789+-".indexOf(data.charAt(position + 1)) >= 0) {
			// Steps over the e and its sign or first digit together; "1e-" with no digits after it
			// fails to parse and yields 0.
			position += 2;
			while (position < length && Character.isDigit(data.charAt(position))) {
				position++;
			}
		}
		try {
			// If no digits were read, the text is at most a sign or a dot, parsing fails, and 0 is
			// returned.
			return Float.parseFloat(data.substring(start, position));
		} catch (NumberFormatException e) {
			return 0.0f;
		}
	}
}
