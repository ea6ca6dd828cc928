/*
 * Holds the metadata stored with each measurement: message id, type name, a fixed version, and the
 * device's id and name. The constructor leaves sentAt, receivedAt and ipAddress null, and
 * Measurement fills them in later.
 */
package cl.bralator.adkintun.data;

import cl.bralator.adkintun.entities.Device;
import cl.bralator.adkintun.messages.Data;
import cl.bralator.adkintun.messages.types.MessageType;

import java.util.Date;

public class Headers {
    String type;
    String version;
    String id;
    Long deviceId;
    String deviceName;
    Date sentAt;
    Date receivedAt;
    String ipAddress;

    public Headers(Device device, Data<? extends MessageType> data) {
        this.id = data.getId();
        this.type = MessageType.getType(data).getTypeName();
        // Measurement.setAdkintunAnswer rejects any answer whose version differs from this value.
        this.version = "1.0";
        this.deviceId = device.getId();
        this.deviceName = device.getName();
    }
}
