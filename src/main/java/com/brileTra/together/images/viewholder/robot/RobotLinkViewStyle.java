/*
 * Holds two int values, a background and a robot text color, behind plain getters and setters;
 * nothing here checks or converts them.
 */
package com.brileTra.together.images.viewholder.robot;

public class RobotLinkViewStyle {
    private int background;

    public int getRobotTextColor() {
        return robotTextColor;
    }

    private int robotTextColor;

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setRobotTextColor(int robotTextColor) {
        this.robotTextColor = robotTextColor;
    }
}
