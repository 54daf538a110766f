/*
 * A serializable bean for one connector of a pile. Because it implements Serializable, it can be
 * placed in a Bundle. Its status is text, so a check for free compares it with the string "1".
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;

/**
 * Connector of a charging pile; status "1" is free.
 */
public class ConnectorInfo implements Serializable {
    private String connectorID;
    private String parkNo;
    private String status;

    public String getConnectorID() {
        return connectorID;
    }

    public void setConnectorID(String connectorID) {
        this.connectorID = connectorID;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
