// Stand-in for the Baidu location SDK (a device service, not served by any registry): only its type is named.
package com.baidu.location;

public class GeofenceClient {
}
