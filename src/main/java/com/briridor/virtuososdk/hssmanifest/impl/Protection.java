/*
 * Pairs a system identifier with a protection data string and renders them as a Protection element
 * wrapping a ProtectionHeader, with the data string written as is as the header's content.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

public class Protection implements Cloneable
{
    private String systemId;
    private String protectionData;

    private Protection()
    {
        super();
    }

    public Protection(String systemId, String protectionData)
    {
        this();
        this.systemId = systemId;
        this.protectionData = protectionData;
    }

    /**
     * Builds a new instance from the two strings instead of using the super.clone result, which is
     * discarded; both instances then share the same string objects.
     */
    public Protection clone() throws CloneNotSupportedException
    {
        super.clone();
        return new Protection(systemId, protectionData);
    }
    
    public String data()
    {
        return protectionData;
    }

    public String systemID()
    {
        return systemId;
    }

    public String toString()
    {
        StringBuilder string = new StringBuilder();
        string.append("<").append("Protection").append(">").append("\n")
                .append("<").append("ProtectionHeader ")
                .append("SystemID=").append("\"").append(systemId)
                .append("\"").append(">").append("\n").append(protectionData)
                .append("</").append("ProtectionHeader").append(">").append("\n")
                .append("</").append("Protection").append(">");
        return string.toString();
    }
}
