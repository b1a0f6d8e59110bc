/*
 * ORMLite entity for table tb_his_search, holding one place the user picked from search together
 * with its coordinates. ORMLite reads rows back through the implicit no-argument constructor.
 */
package com.dalreno.wubo.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One searched place per user (ui_id in column "userName"); time is the last use in epoch ms.
 */
@DatabaseTable(tableName = "tb_his_search")
public class PosHistoryBean {
    /**
     * The database generates this on insert; there is no setter.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "userName")
    private int ui_id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "address")
    private String address;
    /**
     * Coordinates are stored as given, with no conversion here, in whatever system the caller
     * used.
     */
    @DatabaseField(columnName = "lat")
    private double lat;
    @DatabaseField(columnName = "lng")
    private double lng;
    /**
     * There is only a setter, but the column is still stored and can be queried, for example
     * ordered by time to list the most recent places first.
     */
    @DatabaseField(columnName = "time")
    private long time;

    public int getId() {
        return id;
    }

    public int getUi_id() {
        return ui_id;
    }

    public void setUi_id(int ui_id) {
        this.ui_id = ui_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
