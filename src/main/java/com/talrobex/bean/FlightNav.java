package com.talrobex.bean;

/**
 * One stop of a flight's guide: a place on a floor of the map, in metres.
 */
public class FlightNav {
    private int id;
    private String mapBuildName;
    private String buildId;
    private String floor;
    private float x;
    private float y;

    public int getId() {
        return id;
    }

    public String getMapBuildName() {
        return mapBuildName;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getFloor() {
        return floor;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
