/*
 * A serializable pile bean holding its connectors. The type and power are text codes, so a check
 * such as DC versus AC compares strings. Each ConnectorInfo in the list carries its own status.
 */
package com.jalmetec.pinpinhuo.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Charging pile: equipmentType 1 DC, 2 AC, 3 both, 4 wireless.
 */
public class EquipmentInfo implements Serializable {
    private String equipmentType;
    private String power;
    /**
     * May hold several connectors, and each one is checked for "1" on its own to find a free one.
     */
    private List<ConnectorInfo> connectorInfos;

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public List<ConnectorInfo> getConnectorInfos() {
        return connectorInfos;
    }

    public void setConnectorInfos(List<ConnectorInfo> connectorInfos) {
        this.connectorInfos = connectorInfos;
    }
}
