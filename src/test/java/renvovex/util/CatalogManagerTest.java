/*
 * Exports an EJB home object through an RMI registry on a free port. It then writes temporary
 * catalog property files of the form NAME=host:port and points CatalogManager at each one. The
 * manager's singleton is dropped by reflection so that each test loads its own file. The tests
 * cover home lookup, JNDI names, endpoint rewriting, the DEFAULT fallback, error messages, and
 * loading again after a missing file.
 */
package renvovex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.bea.control.ServiceControl;

class CatalogManagerTest {

    /** The EJB home that the registry serves. */
    public interface ContaHome extends EJBHome {
        /**
         * The only remote business call the tests make, to prove the home came through the
         * registry.
         */
        String titular() throws RemoteException;
    }

    static class ContaHomeServidor implements ContaHome {
        public String titular() {
            return "Fulano";
        }

        /**
         * The EJBHome members the tests never call return null or do nothing.
         */
        public EJBMetaData getEJBMetaData() {
            return null;
        }

        public HomeHandle getHomeHandle() {
            return null;
        }

        public void remove(Handle handle) {
        }

        public void remove(Object primaryKey) {
        }
    }

    private static final ContaHomeServidor SERVIDOR = new ContaHomeServidor();
    private static int porta;

    /** Names another catalog file: the manager keeps the first one it loads, so the test drops it first. */
    private static void apontaPara(Path arquivo) throws Exception {
        // The property must be set before the field is cleared, so that the next getInstance reads
        // this path.
        System.setProperty("renvovex.catalog.service", arquivo.toString());
        Field instancia = CatalogManager.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }

    private static CatalogManager carrega(String conteudo) throws Exception {
        // Each load writes a fresh temporary file, so no test sees another test's catalog.
        Path arquivo = Files.createTempFile("catalogo", ".properties");
        Files.writeString(arquivo, conteudo);
        apontaPara(arquivo);
        return CatalogManager.getInstance();
    }

    @BeforeAll
    static void publicaOHomeEOCatalogo() throws Exception {
        // Opens and closes a socket on port 0 only to learn a free port number for the registry.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        // exportObject with port 0 exports on an anonymous port, and the returned stub is what the
        // registry binds under "ejb/ContaHome".
        LocateRegistry.createRegistry(porta).bind("ejb/ContaHome", UnicastRemoteObject.exportObject(SERVIDOR, 0));
    }

    @Test
    void obtemOHomeRemotoPeloCatalogo() throws Exception {
        CatalogManager catalogo = carrega("CONTAS=127.0.0.1:" + porta + "\nDEFAULT=outro:7001\n");
        EJBHome home = catalogo.getRemoteHome("CONTAS", "ejb/ContaHome", ContaHome.class);
        assertEquals("Fulano", ((ContaHome) home).titular());
    }

    @Test
    void apontaOsControlesParaOEnderecoDaAplicacao() throws Exception {
        CatalogManager catalogo = carrega("CONTAS=127.0.0.1:" + porta + "\nDEFAULT=outro:7001\n");
        final String[] jndi = new String[1];
        catalogo.setJNDIName("CONTAS", jndiName -> jndi[0] = jndiName, "ejb/ContaHome");
        assertEquals("jndi://127.0.0.1:" + porta + "/ejb/ContaHome", jndi[0]);
        // OUTRA has no line of its own, so the DEFAULT address outro:7001 is used.
        catalogo.setJNDIName("OUTRA", jndiName -> jndi[0] = jndiName, "ejb/ContaHome");
        assertEquals("jndi://outro:7001/ejb/ContaHome", jndi[0]);

        // A one-element array lets the anonymous control store the new URL where the assertion can
        // read it.
        final URL[] endPoint = {new URL("https://antigo:7001/contas/Servico.jws")};
        ServiceControl controle = new ServiceControl() {
            public URL getEndPoint() {
                return endPoint[0];
            }

            public void setEndPoint(URL url) {
                endPoint[0] = url;
            }
        };
        catalogo.setServerName("CONTAS", controle);
        assertEquals(new URL("https://127.0.0.1:" + porta + "/contas/Servico.jws"), endPoint[0]);

        assertEquals("Service Control deve ser informado.",
                assertThrows(Exception.class, () -> catalogo.setServerName("CONTAS", null)).getMessage());
    }

    @Test
    void recusaAplicacaoForaDoCatalogoSemDefault() throws Exception {
        // Without a DEFAULT line, an application missing from the file has no address.
        CatalogManager catalogo = carrega("CONTAS=127.0.0.1:" + porta + "\n");
        assertEquals("Endere\u00e7o da aplica\u00e7\u00e3o OUTRA n\u00e3o encontrado no Cat\u00e1logo de Servi\u00e7os de Renvovex",
                assertThrows(Exception.class, () -> catalogo.setJNDIName("OUTRA", null, "ejb/ContaHome")).getMessage());
        // A name made only of spaces is refused like an empty one.
        assertEquals("Nome da aplica\u00e7\u00e3o deve ser informado.",
                assertThrows(Exception.class, () -> catalogo.getRemoteHome(" ", "ejb/ContaHome", ContaHome.class)).getMessage());
    }

    @Test
    void carregaOCatalogoDepoisDeUmaFalha() throws Exception {
        carrega("CONTAS=127.0.0.1:" + porta + "\nDEFAULT=outro:7001\n");
        Path arquivo = Files.createTempFile("catalogo", ".properties");
        // Creating the file and then deleting it gives a path that is sure not to exist.
        Files.delete(arquivo);
        apontaPara(arquivo);
        // The failed load keeps no instance, so once the file exists the next getInstance reads
        // it.
        assertThrows(Exception.class, CatalogManager::getInstance);

        Files.writeString(arquivo, "NOVA=novo:7001\n");
        final String[] jndi = new String[1];
        CatalogManager.getInstance().setJNDIName("NOVA", jndiName -> jndi[0] = jndiName, "ejb/ContaHome");
        assertEquals("jndi://novo:7001/ejb/ContaHome", jndi[0]);
    }
}
