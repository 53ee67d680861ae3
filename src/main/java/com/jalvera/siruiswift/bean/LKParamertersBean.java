/*
 * Holds a set of tilt, roll and pan values as signed bytes, together with an optional name. equals
 * compares all four fields, treating two null names as equal, and hashCode combines the same
 * fields, so equal beans give equal hashes. The three-argument constructor leaves the name null.
 */
package com.jalvera.siruiswift.bean;

public class LKParamertersBean {
    private byte tilt;
    private byte roll;
    private byte pan;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LKParamertersBean)) return false;

        LKParamertersBean that = (LKParamertersBean) o;

        if (getTilt() != that.getTilt()) return false;
        if (getRoll() != that.getRoll()) return false;
        if (getPan() != that.getPan()) return false;
        return getName() != null ? getName().equals(that.getName()) : that.getName() == null;

    }

    @Override
    public int hashCode() {
        // The hash uses the signed byte values, so a tilt of (byte)0xFF contributes -1 rather than
        // 255.
        int result = getTilt();
        result = 31 * result + getRoll();
        result = 31 * result + getPan();
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LKParamertersBean{" +
                "tilt=" + tilt +
                ", roll=" + roll +
                ", pan=" + pan +
                ", name='" + name + '\'' +
                '}';
    }
    public LKParamertersBean(byte tilt, byte roll, byte pan, String name) {
        this.tilt = tilt;
        this.pan=pan;
        this.roll = roll;
        this.name = name;

    }
    public LKParamertersBean(byte tilt, byte roll, byte pan) {
        this.tilt = tilt;
        this.roll = roll;
        this.pan = pan;
    }
    public byte getTilt() {
        return tilt;
    }

    public byte getRoll() {

        return roll;
    }
    public byte getPan() {

        return pan;
    }
    public void setTilt(byte tilt) {
        this.tilt = tilt;
    }

    public void setRoll(byte roll) {
        this.roll = roll;
    }
    public void setPan(byte pan) {
        this.pan = pan;
    }


    /**
     * Masks with 0xff to read a signed byte as 0 to 255; for example, (byte)-1 becomes 255 and
     * (byte)-128 becomes 128.
     */
    public  int byte_to_int(byte src) {
        return (src) & 0xff;
    }
}
