/*
 * Stand-in for the map SDK's driving route (not served by any registry): its starting and terminal
 * nodes and the points it runs through, in order.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

    private final PlanNode starting;
    private final PlanNode terminal;
    private final List<LatLng> wayPoints;

    DrivingRouteLine(PlanNode starting, PlanNode terminal, List<LatLng> wayPoints) {
        this.starting = starting;
        this.terminal = terminal;
        this.wayPoints = wayPoints;
    }

    public PlanNode getStarting() {
        return starting;
    }

    public PlanNode getTerminal() {
        return terminal;
    }

    /** Every point of the route from the starting node to the terminal one. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
