package com.talreren.core;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * @brief This class represents a quadrilateral or area defined by four points.
 * <br>
 */
public class Quadrilateral {

    /**
     * Always four points. Their order is not checked.
     */
    public Point[] points;

    /**
     * All four points start at the origin.
     */
    public Quadrilateral() {
        this.points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new android.graphics.Point();
        }
    }

    /**
     * Deep copy: edits to the new points do not affect src. src must hold four non-null points.
     */
    public Quadrilateral(Quadrilateral src) {
        this.points = new Point[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new android.graphics.Point(src.points[i]);
        }
    }

    /**
     * Stores the given Point references without copying, so later changes to them move this
     * quadrilateral. Nulls are accepted.
     */
    public Quadrilateral(Point point1, Point point2, Point point3, Point point4) {
        this.points = new Point[4];
        this.points[0] = point1;
        this.points[1] = point2;
        this.points[2] = point3;
        this.points[3] = point4;
    }

    /**
     * @return android.graphics.Rect. The minimum rectangle containing the quadrilateral, which the edges are parallel to the horizontal and vertical axes.
     * @brief get minimum rectangle for quadrilateral.
     * <br>
     */
    public Rect getBoundingRect() {
        int left = Math.min(Math.min(points[0].x, points[1].x), Math.min(points[2].x, points[3].x));
        int right = Math.max(Math.max(points[0].x, points[1].x), Math.max(points[2].x, points[3].x));
        int top = Math.min(Math.min(points[0].y, points[1].y), Math.min(points[2].y, points[3].y));
        int bottom = Math.max(Math.max(points[0].y, points[1].y), Math.max(points[2].y, points[3].y));
        return new Rect(left, top, right, bottom);
    }

    /**
     * @param point [in] there is android.graphics.Point.
     * @return boolean Returns true if the point is inside this quadrilateral, false otherwise.
     * @brief check whether the point inside quadrilateral.
     * <br>
     */
    public boolean isPointInQuadrilateral(Point point) {
        return CoreManager.nativeIsPointInQuadrilateral(point, this);
    }

    @Override
    public String toString() {
        return "Quadrilateral{" +
                "points=" + Arrays.toString(points) +
                '}';
    }
}
