/*
 * Names the commands for finding, connecting, querying and registering a machine, plus NONE.
 */
package machine;

public enum MachineCommand {
   NONE,
   SEARCH,
   CONNECT,
   GET_ID,
   GET_WIFI_STATUS,
   GET_SSID_LIST,
   GET_MAC_ADDR,
   SETUP_SSID_PSK,
   REGISTER_MACHINE,
   REGISTERED_MACHINE;
}
