// Stand-in for WebLogic's web service client, which can't be had here: reads a WSDL 1.1 document
// with the JDK's DOM parser and builds the service's ports and operations (rpc/literal, SOAP 1.1).
package weblogic.webservice;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resolves each wsdl:port through its binding to its portType by matching only the local part of
 * each qualified name, ignoring its prefix and namespace, and builds one Operation per portType
 * operation. For each operation it reads only the first soap:address, the input soap:body
 * namespace and the type of the first output part.
 */
public class WebServiceFactory {

    private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
    private static final String WSDL_SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";

    public static WebServiceFactory newInstance() {
        return new WebServiceFactory();
    }

    public WebService createFromWSDL(String wsdlUrl) throws Exception {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        builderFactory.setNamespaceAware(true);
        Document wsdl = builderFactory.newDocumentBuilder().parse(wsdlUrl);

        List ports = new ArrayList();
        NodeList servicePorts = wsdl.getElementsByTagNameNS(WSDL, "port");
        for (int i = 0; i < servicePorts.getLength(); i++) {
            Element servicePort = (Element) servicePorts.item(i);
            String address = ((Element) servicePort.getElementsByTagNameNS(WSDL_SOAP, "address").item(0))
                    .getAttribute("location");
            Element binding = named(wsdl.getElementsByTagNameNS(WSDL, "binding"), servicePort.getAttribute("binding"));
            Element portType = named(wsdl.getElementsByTagNameNS(WSDL, "portType"), binding.getAttribute("type"));

            List operations = new ArrayList();
            NodeList portTypeOperations = portType.getElementsByTagNameNS(WSDL, "operation");
            for (int j = 0; j < portTypeOperations.getLength(); j++) {
                Element operation = (Element) portTypeOperations.item(j);
                String name = operation.getAttribute("name");
                operations.add(new Operation(name, address, bodyNamespace(binding, name),
                        partNames(wsdl, operation), outputType(wsdl, operation)));
            }
            ports.add(new Port(operations));
        }
        return new WebService(ports);
    }

    /** The element whose name is the local part of the qualified name. */
    private static Element named(NodeList elements, String qualifiedName) {
        String localName = qualifiedName.substring(qualifiedName.indexOf(':') + 1);
        for (int i = 0; i < elements.getLength(); i++) {
            if (((Element) elements.item(i)).getAttribute("name").equals(localName)) {
                return (Element) elements.item(i);
            }
        }
        return null;
    }

    /** The namespace of the binding operation's input soap:body. */
    private static String bodyNamespace(Element binding, String operationName) {
        Element operation = named(binding.getElementsByTagNameNS(WSDL, "operation"), operationName);
        Element input = (Element) operation.getElementsByTagNameNS(WSDL, "input").item(0);
        return ((Element) input.getElementsByTagNameNS(WSDL_SOAP, "body").item(0)).getAttribute("namespace");
    }

    private static NodeList parts(Document wsdl, Element operation, String direction) {
        NodeList messages = operation.getElementsByTagNameNS(WSDL, direction);
        if (messages.getLength() == 0) {
            return null;
        }
        Element message = named(wsdl.getElementsByTagNameNS(WSDL, "message"), ((Element) messages.item(0)).getAttribute("message"));
        return message.getElementsByTagNameNS(WSDL, "part");
    }

    /** The part names of the input message, in order. */
    private static String[] partNames(Document wsdl, Element operation) {
        NodeList parts = parts(wsdl, operation, "input");
        String[] names = new String[parts == null ? 0 : parts.getLength()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Element) parts.item(i)).getAttribute("name");
        }
        return names;
    }

    /** The local name of the output part's type, or null when the operation returns nothing. */
    private static String outputType(Document wsdl, Element operation) {
        NodeList parts = parts(wsdl, operation, "output");
        if (parts == null || parts.getLength() == 0) {
            return null;
        }
        String type = ((Element) parts.item(0)).getAttribute("type");
        return type.substring(type.indexOf(':') + 1);
    }
}
