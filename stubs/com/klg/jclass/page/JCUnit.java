// Stand-in for JClass PageLayout's JCUnit: units of length (points per unit), with measures and points.
package com.klg.jclass.page;

import java.util.ArrayList;
import java.util.List;

public class JCUnit {
    public static final JCUnit POINTS = new JCUnit(1), INCHES = new JCUnit(72);

    /** points in one unit */
    final double points;

    private JCUnit(double points) {
        this.points = points;
    }

    /** A length given in a unit. */
    public static class Measure {
        final double points;

        public Measure(JCUnit unit, double value) {
            points = value * unit.points;
        }

        public double getAs(JCUnit unit) {
            return points / unit.points;
        }
    }

    /** A position given in a unit. */
    public static class Point {
        final double x, y;

        public Point(JCUnit unit, double x, double y) {
            this.x = x * unit.points;
            this.y = y * unit.points;
        }
    }

    /** The values as measures in the unit. */
    public static List<Measure> doublesToMeasures(JCUnit unit, double[] values) {
        List<Measure> measures = new ArrayList<>();
        for (double v : values)
            measures.add(new Measure(unit, v));
        return measures;
    }
}
