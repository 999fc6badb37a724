/*
 * An integer tile coordinate used as a value key: equality and hash depend only on x and y.
 */
package com.melridex.mbsmap;

final class Tile {
    int tileX;
    int tileY;

    public Tile(int x, int y) {
        this.tileX = x;
        this.tileY = y;
    }

    @Override
    public final boolean equals(Object otherTile) {
        if (this == otherTile) {
            return true;
        }
        // Requires the exact same class, so a subclass instance is never equal.
        if (otherTile == null || getClass() != otherTile.getClass()) {
            return false;
        }
        Tile tile = (Tile) otherTile;
        if (this.tileX != tile.tileX) {
            return false;
        }
        return this.tileY == tile.tileY;
    }

    @Override
    public final int hashCode() {
        // Example: tile (2, 5) hashes to 2 * 31 + 5 = 67; large values wrap on int overflow.
        int result = this.tileX;
        return (result * 31) + this.tileY;
    }

    @Override
    public final String toString() {
        return "Tile{x=" + this.tileX + ", y=" + this.tileY + "}";
    }
}
