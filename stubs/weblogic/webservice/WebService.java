// Stand-in for WebLogic's web service client, which can't be had here: a service loaded from its
// WSDL by WebServiceFactory, with its ports.
package weblogic.webservice;

import java.util.Iterator;
import java.util.List;

public class WebService {

    private List ports;

    WebService(List ports) {
        this.ports = ports;
    }

    public Iterator getPorts() {
        return ports.iterator();
    }

    /** The first operation of that name on any port, or null. */
    public Operation findOperation(String name) {
        for (Iterator itPorts = getPorts(); itPorts.hasNext();) {
            for (Iterator itOperations = ((Port) itPorts.next()).getOperations(); itOperations.hasNext();) {
                Operation operation = (Operation) itOperations.next();
                if (operation.getName().equals(name)) {
                    return operation;
                }
            }
        }
        return null;
    }
}
