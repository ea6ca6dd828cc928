package cl.bralator.adkintun.messages.answer;

public class WirelessTest{
    /**
     * Package-private fields, so only code in this package can set them directly.
     */
    int signal_strength;
    int error_rate;
    String cell_id; // identificar torre celular, AP, repetidor, etc. en la medición de Bandwidth cada cierto tiempo
    String technology; // What technology is this? 3G, 4G, Wlan, Ethernet, etc.
}
