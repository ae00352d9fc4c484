// Stand-in for WebLogic's web service client, which can't be had here: one port of a service, with
// the operations of its binding's portType.
package weblogic.webservice;

import java.util.Iterator;
import java.util.List;

public class Port {

    private List operations;

    Port(List operations) {
        this.operations = operations;
    }

    public Iterator getOperations() {
        return operations.iterator();
    }
}
