/*
 * Maps a row of the gps_info table that holds one location fix: coordinates, accuracy, a long time
 * value and an address string.
 */
package com.qualeto.mobilerecordstool.mrtDb;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "gps_info", id = "_id")
public class GpsRecord extends Model {

    @Column(name = "gps_longitude")
    public double gpsLongitude;

    @Column(name = "gps_latitude")
    public double gpsLatitude;

    @Column(name = "gps_accuracy")
    public double gpsAccuracy;

    @Column(name = "gps_time")
    public long gpsTime;

    @Column(name = "address")
    public String address;

    public GpsRecord(){
        super();
    }

    /**
     * Longitude comes first and latitude second, matching the field order; swapping the two
     * arguments stores each value in the other's column.
     */
    public GpsRecord(double gpsLongitude, double gpsLatitude, double gpsAccuracy,
                     long gpsTime, String address){
        super();
        this.gpsLongitude = gpsLongitude;
        this.gpsLatitude = gpsLatitude;
        this.gpsAccuracy = gpsAccuracy;
        this.gpsTime = gpsTime;
        this.address = address;

    }
}
