/*
 * Holds only a team name, read through its getter.
 */
package com.mirotro.jdanfc.jdanfcui.bean;

public class TeamInfo {

    private String teamName;

    public String getTeamName() { return teamName; }
}
