/*
 * Publishes a small RPC-style SOAP service with the JDK's Endpoint on a free local port and drives
 * it through WebServiceProxy using only its WSDL address. The first test covers init, the
 * operation list, and executar with no argument, one argument and several arguments. It also
 * covers results that come back as text, numbers or serialized bytes, and a fault. The second test
 * points the proxy at a port with no server. The endpoint is static, so it is published once
 * before the tests and stopped after them.
 */
package renvovex.webservice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.Endpoint;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WebServiceProxyTest {

    /**
     * RPC style gives each WSDL message one typed part per parameter. That is what the
     * weblogic.webservice classes here read to name the arguments and convert the result.
     */
    @WebService
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    public static class Contas {
        public String saudacao(String nome) {
            return "Ola, " + nome;
        }

        public int soma(int a, int b) {
            return a + b;
        }

        public byte[] titulares() throws IOException {
            // The proxy is expected to turn these bytes back into a list equal to
            // List.of("Fulano", "Beltrano"). ArrayList and List.of compare equal element by
            // element.
            return serializa(new ArrayList(List.of("Fulano", "Beltrano")));
        }

        public byte[] extrato() throws IOException {
            return serializa(new File("extrato.txt"));
        }

        public String falha() {
            // The exception reaches the client as a SOAP fault. Operation.invoke turns the fault
            // into TargetInvocationException, and the test expects executar to give null.
            throw new IllegalStateException("sem saldo");
        }
    }

    /**
     * Both the service and the test call this, so the extrato check compares against bytes made
     * the same way.
     */
    private static byte[] serializa(Object objeto) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(objeto);
        }
        return bytes.toByteArray();
    }

    private static Endpoint endpoint;
    private static String wsdl;

    private static int portaLivre() throws IOException {
        try (ServerSocket livre = new ServerSocket(0)) {
            return livre.getLocalPort();
        }
    }

    @BeforeAll
    static void publicaOServico() throws Exception {
        // The JDK endpoint serves its WSDL at the address followed by ?wsdl.
        String endereco = "http://127.0.0.1:" + portaLivre() + "/contas";
        endpoint = Endpoint.publish(endereco, new Contas());
        wsdl = endereco + "?wsdl";
    }

    @AfterAll
    static void paraOServico() {
        endpoint.stop();
    }

    @Test
    void executaAsOperacoesDoServico() throws IOException {
        WebServiceProxy proxy = new WebServiceProxy(wsdl);
        assertTrue(proxy.init());
        List operacoes = proxy.obterListaOperacoes();
        // Only the five methods declared in Contas are operations. JAX-WS does not publish the
        // methods inherited from Object.
        assertEquals(5, operacoes.size());
        assertTrue(operacoes.containsAll(List.of("saudacao", "soma", "titulares", "extrato", "falha")));

        assertEquals("Ola, Fulano", proxy.executar("saudacao", "Fulano"));
        // Each argument is sent as its text. Because the WSDL output type is xsd:int, the answer
        // comes back as an Integer equal to 5.
        assertEquals(5, proxy.executar("soma", new Object[] {2, 3}));
        assertEquals(List.of("Fulano", "Beltrano"), proxy.executar("titulares"));
        // a class outside the accepted ones is not deserialized: its bytes come back
        assertArrayEquals(serializa(new File("extrato.txt")), (byte[]) proxy.executar("extrato"));
        // A SOAP fault gives null rather than an exception.
        assertNull(proxy.executar("falha"));
    }

    @Test
    void semServidorNadaExecuta() throws Exception {
        // The port was free a moment ago and nothing listens on it, so fetching the WSDL fails.
        WebServiceProxy proxy = new WebServiceProxy("http://127.0.0.1:" + portaLivre() + "/contas?wsdl");
        assertFalse(proxy.init());
        assertTrue(proxy.obterListaOperacoes().isEmpty());
        // After a failed init, executar gives null instead of throwing.
        assertNull(proxy.executar("soma", new Object[] {2, 3}));
    }
}
