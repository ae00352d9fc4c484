// Stand-in for WebLogic's service control interface, which can't be had here: only the members
// that renvovex.util.CatalogManager calls. The application that uses CatalogManager hands it in.
package com.bea.control;

import java.net.URL;

public interface ServiceControl {

    URL getEndPoint();

    void setEndPoint(URL endPoint);
}
