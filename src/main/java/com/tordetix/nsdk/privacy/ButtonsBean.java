/*
 * Data for one privacy-dialog button: its one-based index, label, the type forwarded on click, and
 * whether it is highlighted.
 */
package com.tordetix.nsdk.privacy;

public class ButtonsBean {

    /**
     * ButtonAdapter compares this with position + 1 and applies a colour only when they match.
     */
    private int index;
    private String name;
    /**
     * Sent to ButtonClickCallback as a string when the button is clicked.
     */
    private int type;
    private boolean highLight;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isHighLight() {
        return highLight;
    }

    @Override
    public String toString() {
        return "Buttons{" +
                "index=" + index +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", highLight=" + highLight +
                '}';
    }
}
