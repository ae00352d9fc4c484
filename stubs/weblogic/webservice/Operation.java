// Stand-in for WebLogic's web service client, which can't be had here: an operation of a port,
// invoked as an rpc/literal SOAP 1.1 request sent through SAAJ to the port's address.
package weblogic.webservice;

import java.io.IOException;
import java.util.Base64;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds one operation's address, body namespace, input part names and output type, all set by
 * WebServiceFactory; invoke writes each argument as plain String.valueOf text with no type
 * attribute, opens and closes a new SAAJ connection for every call, and takes the result from the
 * first child element of the body's first element.
 */
public class Operation {

    private String name;
    private String address;
    private String namespace;
    private String[] partNames;
    private String outputType;

    Operation(String name, String address, String namespace, String[] partNames, String outputType) {
        this.name = name;
        this.address = address;
        this.namespace = namespace;
        this.partNames = partNames;
        this.outputType = outputType;
    }

    public String getName() {
        return name;
    }

    /**
     * Sends the arguments, one a part in order, and returns the response's part: byte[] for
     * xsd:base64Binary, Integer, Long, Double or Boolean for those types, a String otherwise.
     */
    public Object invoke(Object[] args) throws TargetInvocationException, SOAPException, IOException {
        SOAPMessage request = MessageFactory.newInstance().createMessage();
        SOAPElement call = request.getSOAPBody().addChildElement(name, "ns", namespace);
        for (int i = 0; args != null && i < args.length; i++) {
            call.addChildElement(partNames[i]).addTextNode(String.valueOf(args[i]));
        }

        SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
        SOAPMessage response;
        try {
            response = connection.call(request, address);
        } finally {
            connection.close();
        }

        SOAPBody body = response.getSOAPBody();
        if (body.hasFault()) {
            throw new TargetInvocationException(body.getFault().getFaultString());
        }
        Element part = firstElement(firstElement(body));
        if (outputType == null || part == null) {
            return null;
        }
        String text = part.getTextContent();
        if (outputType.equals("base64Binary")) {
            return Base64.getMimeDecoder().decode(text);
        } else if (outputType.equals("int")) {
            return Integer.valueOf(text);
        } else if (outputType.equals("long")) {
            return Long.valueOf(text);
        } else if (outputType.equals("double")) {
            return Double.valueOf(text);
        } else if (outputType.equals("boolean")) {
            return Boolean.valueOf(text);
        }
        return text;
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }
}
