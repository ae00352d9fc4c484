// Stand-in for WebLogic's web service client, which can't be had here: thrown by
// Operation.invoke when the service answers with a SOAP fault.
package weblogic.webservice;

public class TargetInvocationException extends Exception {

    public TargetInvocationException(String faultString) {
        super(faultString);
    }
}
