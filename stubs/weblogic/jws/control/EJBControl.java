// Stand-in for WebLogic's EJB control interface, which can't be had here: only the member that
// renvovex.util.CatalogManager calls. The application that uses CatalogManager hands it in.
package weblogic.jws.control;

public interface EJBControl {

    void setJNDIName(String jndiName);
}
