/*
 * Holds a value of three Long ids (device, category, ISP), with equality over all three. It is
 * Serializable and defines equals and hashCode, as JPA requires of composite key classes.
 */
package cl.bralator.adkintun.entities;

import java.io.Serializable;

public class DeviceCategoryIspId implements Serializable {
    private static final long serialVersionUID = 7736413572441100398L;
    private Long device;
    private Long category;
    private Long isp;

    public Long getDevice() {
        return device;
    }

    public void setDevice(Long device) {
        this.device = device;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public Long getIsp() {
        return isp;
    }

    public void setIsp(Long isp) {
        this.isp = isp;
    }

    @Override
    public int hashCode() {
        // Hashes the sum of the three ids, so keys with equal sums share a hash. For example,
        // (1,2,3) and (3,2,1) both hash to 6, and equals still tells them apart.
        return (new Long(device + category + isp)).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DeviceCategoryIspId other = (DeviceCategoryIspId) obj;
        // Each field matches when both values are null, are the same reference, or are equal by
        // Long.equals.
        if (this.device != other.device && (this.device == null || !this.device.equals(other.device))) {
            return false;
        }
        if (this.category != other.category && (this.category == null || !this.category.equals(other.category))) {
            return false;
        }
        if (this.isp != other.isp && (this.isp == null || !this.isp.equals(other.isp))) {
            return false;
        }
        return true;
    }
}
