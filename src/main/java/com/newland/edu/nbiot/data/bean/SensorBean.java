/*
 * Carries one sensor's tag, name, group and value. Only the value can change after creation, and
 * getString joins name, tag and value into three labelled lines.
 */
package com.newland.edu.nbiot.data.bean;

/**
 * One sensor or actuator of a device, as the cloud's /Devices/{id} lists it. Groups 2 marks an
 * actuator.
 */
public class SensorBean {
    private String ApiTag;
    private String Name;
    private int Groups;
    private String Value;

    public String getApiTag() {
        return ApiTag;
    }

    public String getName() {
        return Name;
    }

    public int getGroups() {
        return Groups;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Gives one field per line; DeviceTest compares a detail dialog's message with this text.
     */
    public String getString() {
        return "名称：" + Name + "\n标识：" + ApiTag + "\n数值：" + Value;
    }
}
