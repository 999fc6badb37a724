/*
 * Stores a vector shape as a list of commands plus parallel x and y coordinate lists, with
 * descriptive fields such as name, room number and icon name. parsePathData fills the lists from a
 * path string, and buildPath or updatePath replays each command over its range of points into an
 * Android Path, scaling each coordinate. Each command records the index of the first point after
 * it, which is how replay knows which points belong to which command.
 */
package com.melridex.mbsmap;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public final class VectorPathData {
    public long id;
    public Path path;
    /**
     * PathCommand entries in parse order; each firstPoint indexes into xCoords and yCoords.
     */
    private ArrayList commands;
    /**
     * Parallel lists of Float: entry i of each list forms one point.
     */
    public ArrayList xCoords;
    public ArrayList yCoords;
    public String name;
    public boolean visible;
    public RectF bounds;
    public Rect clipBounds;
    public PointF origin;
    public String roomNumber;
    public String iconName;
    public String description;
    public float rotation;
    public int state;

    public VectorPathData() {
        this.id = 0L;
        this.name = null;
        this.visible = true;
        this.roomNumber = null;
        this.iconName = null;
        this.description = null;
        this.rotation = 0.0f;
        this.path = null;
        this.bounds = null;
        this.clipBounds = null;
        this.origin = null;
        this.commands = new ArrayList();
        this.xCoords = new ArrayList();
        this.yCoords = new ArrayList();
        this.state = 0;
    }

    public VectorPathData(VectorPathData src) {
        this.id = src.id;
        // String.valueOf turns a null field into the text "null" rather than null.
        this.name = String.valueOf(src.name);
        this.visible = src.visible;
        this.roomNumber = String.valueOf(src.roomNumber);
        this.iconName = String.valueOf(src.iconName);
        this.description = String.valueOf(src.description);
        this.rotation = src.rotation;
        this.path = new Path(src.path);
        if (src.bounds != null) {
            this.bounds = new RectF(src.bounds);
        }
        if (src.clipBounds != null) {
            this.clipBounds = new Rect(src.clipBounds);
        }
        // A copy always has a non-null origin, (0, 0) when the source had none.
        this.origin = new PointF();
        if (src.origin != null) {
            this.origin.x = src.origin.x;
            this.origin.y = src.origin.y;
        }
        if (src.commands != null) {
            // The clones are shallow: element objects are shared, but adding to one list leaves
            // the other unchanged.
            this.commands = (ArrayList) src.commands.clone();
        }
        if (src.xCoords != null) {
            this.xCoords = (ArrayList) src.xCoords.clone();
        }
        if (src.yCoords != null) {
            this.yCoords = (ArrayList) src.yCoords.clone();
        }
        this.state = src.state;
    }

    /**
     * Appends to the existing lists rather than replacing them.
     */
    public final void parsePathData(String pathData) {
        char command = 0;
        if (pathData != null && pathData.length() != 0) {
            int nLen = pathData.length();
            PathParser p = new PathParser(pathData, 0);
            short iPoints = 0;
            while (p.position < nLen) {
                p.skipSeparators();
                // A number starts a point; anything else is taken as a command letter at the
                // current position.
                if (p.hasNumberNext()) {
                    float x = 0.0f;
                    float y = 0.0f;
                    // Some commands take one coordinate and reuse the other from the previous point.
                    switch (CityInfoManager.decodeChar(command)) {
                        case '-':
                            // Reuses the previous point's x, so this form cannot be the very first
                            // point: index -1 would throw.
                            x = ((Float) this.xCoords.get(iPoints - 1)).floatValue();
                            y = p.nextFloat();
                            break;
                        case ';':
                            x = p.nextFloat();
                            y = ((Float) this.yCoords.get(iPoints - 1)).floatValue();
                            break;
                        default:
                            x = p.nextFloat();
                            y = p.nextFloat();
                            break;
                    }
                    // A command stays in effect for every following number, so one letter can add
                    // several points.
                    this.xCoords.add(Float.valueOf(x));
                    this.yCoords.add(Float.valueOf(y));
                    iPoints = (short) (iPoints + 1);
                } else {
                    // The new command's firstPoint is the count of points so far. Example: a
                    // letter followed by 1 2 3 4 gives one command at 0 and two points.
                    command = pathData.charAt(p.position);
                    this.commands.add(new PathCommand(iPoints, command));
                    p.advanceCommand();
                }
                p.skipSeparators();
            }
        }
    }

    /**
     * Draws the points in the range from (inclusive) to to (exclusive) for one command, mapping
     * each coordinate as value * scaleFactor + offset. Example: x 10, scale 2, xOffset 5 gives 25.
     */
    private void applyCommand(char cmd, int from, int to, float scaleFactor, Path path, float xOffset, float yOffset) {
        switch (CityInfoManager.decodeChar(cmd)) {
            case ')':
            case '\t':
                path.close();
                return;
            case '-':
            case '7':
            case ';':
                while (from < to) {
                    path.lineTo((((Float) this.xCoords.get(from)).floatValue() * scaleFactor) + xOffset, (((Float) this.yCoords.get(from)).floatValue() * scaleFactor) + yOffset);
                    from++;
                }
                return;
            case '6':
                // Only the first point in the range is used here; further points in the range are
                // not drawn.
                path.moveTo((((Float) this.xCoords.get(from)).floatValue() * scaleFactor) + xOffset, (((Float) this.yCoords.get(from)).floatValue() * scaleFactor) + yOffset);
                return;
            case '@':
                // Takes three points per curve: two control points, then the end point. Example:
                // range 0 to 6 draws two curves. A range whose length is not a multiple of three
                // reads past to.
                while (from < to) {
                    float x1 = (((Float) this.xCoords.get(from)).floatValue() * scaleFactor) + xOffset;
                    int from2 = from + 1;
                    float y1 = (((Float) this.yCoords.get(from)).floatValue() * scaleFactor) + yOffset;
                    float x2 = (((Float) this.xCoords.get(from2)).floatValue() * scaleFactor) + xOffset;
                    int from3 = from2 + 1;
                    float y2 = (((Float) this.yCoords.get(from2)).floatValue() * scaleFactor) + yOffset;
                    float x3 = (((Float) this.xCoords.get(from3)).floatValue() * scaleFactor) + xOffset;
                    from = from3 + 1;
                    path.cubicTo(x1, y1, x2, y2, x3, (((Float) this.yCoords.get(from3)).floatValue() * scaleFactor) + yOffset);
                }
                return;
            // Unrecognised letters draw nothing.
            default:
                return;
        }
    }

    /**
     * Returns a fresh Path on each call and leaves this.path untouched; offsets are always zero.
     */
    public final Path buildPath(float scaleFactor) {
        int i = this.commands.size();
        Path path = new Path();
        int j = 0;
        while (j < i) {
            // A command's range ends where the next command's points begin. Example: commands at 0
            // and 3 give the first the range 0..3. For the last command, a close gets an empty
            // range; any other command ends at xCoords.size().
            int to = i > j + 1 ? ((PathCommand) this.commands.get(j + 1)).firstPoint : (CityInfoManager.decodeChar(((PathCommand) this.commands.get(j)).letter) == ')' || CityInfoManager.decodeChar(((PathCommand) this.commands.get(j)).letter) == '\t') ? ((PathCommand) this.commands.get(j)).firstPoint : this.xCoords.size();
            applyCommand(((PathCommand) this.commands.get(j)).letter, ((PathCommand) this.commands.get(j)).firstPoint, to, scaleFactor, path, 0.0f, 0.0f);
            j++;
        }
        return path;
    }

    /**
     * Builds into a new Path and replaces this.path. Like buildPath, the last command runs to
     * xCoords.size().
     */
    public final void updatePath(float scaleFactor) {
        // The old Path object is emptied before the field is replaced, which also affects any
        // caller still holding it.
        if (this.path != null && !this.path.isEmpty()) {
            this.path.reset();
        }
        int i = this.commands.size();
        Path path = new Path();
        int j = 0;
        while (j < i) {
            int to = i > j + 1 ? ((PathCommand) this.commands.get(j + 1)).firstPoint : (CityInfoManager.decodeChar(((PathCommand) this.commands.get(j)).letter) == ')' || CityInfoManager.decodeChar(((PathCommand) this.commands.get(j)).letter) == '\t') ? ((PathCommand) this.commands.get(j)).firstPoint : this.xCoords.size();
            applyCommand(((PathCommand) this.commands.get(j)).letter, ((PathCommand) this.commands.get(j)).firstPoint, to, scaleFactor, path, 0.0f, 0.0f);
            j++;
        }
        this.path = path;
    }
}
