/*
 * Starts an in-memory LDAP directory on a random loopback port, holding two users and one group.
 * It then checks LDAPUtils lookups by attribute map and by filter, and its messages for blank
 * arguments. An access-log handler counts connections as the server opens and closes them. Each
 * test ends by waiting until that count returns to zero, which shows that every context LDAPUtils
 * opened was closed.
 */
package renvovex.ldap;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.naming.directory.DirContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

class LDAPUtilsTest {

    private static InMemoryDirectoryServer servidor;
    private static String url;
    /**
     * The count is changed from the server's logging thread and read from the test thread, so it
     * uses an AtomicInteger.
     */
    private static final AtomicInteger conexoesAbertas = new AtomicInteger();

    /** Waits up to 5 s for the server to see every connection closed. */
    private static void assertConexoesFechadas() throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, because the DISCONNECT record can arrive after the
        // client has already closed.
        for (int i = 0; i < 50 && conexoesAbertas.get() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, conexoesAbertas.get());
    }

    @BeforeAll
    static void iniciaODiretorio() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=renvovex");
        config.setAccessLogHandler(new Handler() {
            public void publish(LogRecord registro) {
                // Only CONNECT and DISCONNECT access-log records change the count; every other
                // record is ignored.
                if (registro.getMessage().contains("] CONNECT ")) {
                    conexoesAbertas.incrementAndGet();
                } else if (registro.getMessage().contains("] DISCONNECT ")) {
                    conexoesAbertas.decrementAndGet();
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // Port 0 makes the system pick a free port, which is only known after startListening.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        servidor = new InMemoryDirectoryServer(config);
        // Entries go in parent first, because the server needs the parent entry to exist before it
        // will add a child.
        servidor.add("dn: dc=renvovex", "objectClass: domain", "dc: renvovex");
        servidor.add("dn: ou=Users,dc=renvovex", "objectClass: organizationalUnit", "ou: Users");
        servidor.add("dn: ou=Groups,dc=renvovex", "objectClass: organizationalUnit", "ou: Groups");
        // Fulano has two mail values, so the DEV lookup below returns two strings from a single
        // entry.
        servidor.add("dn: uid=fulano,ou=Users,dc=renvovex", "objectClass: inetOrgPerson", "uid: fulano",
                "cn: Fulano", "sn: Exemplar", "departmentNumber: DEV", "mail: fulano@exemplo.example", "mail: f@exemplo.example");
        servidor.add("dn: uid=beltrano,ou=Users,dc=renvovex", "objectClass: inetOrgPerson", "uid: beltrano",
                "cn: Beltrano", "sn: Exemplar", "departmentNumber: RH", "mail: beltrano@exemplo.example");
        servidor.add("dn: cn=dev,ou=Groups,dc=renvovex", "objectClass: groupOfNames", "cn: dev",
                "member: uid=fulano,ou=Users,dc=renvovex", "member: uid=beltrano,ou=Users,dc=renvovex");
        servidor.startListening();
        url = "ldap://127.0.0.1:" + servidor.getListenPort();
    }

    @AfterAll
    static void paraODiretorio() {
        servidor.shutDown(true);
    }

    @Test
    void buscaPorAtributosEPorFiltro() throws Exception {
        DirContext ctx = LDAPUtils.obtemContext(url);
        assertNotNull(ctx);
        // Closed at once so that this context does not count as an open connection at the end.
        ctx.close();

        String[] emails = LDAPUtils.obtemParametroSimples(url, LDAPUtils.NODE_NAME_USERS,
                Map.of("departmentNumber", "DEV"), "mail");
        // Sorted before comparing, because the order of search results and values is not fixed.
        Arrays.sort(emails);
        assertArrayEquals(new String[] {"f@exemplo.example", "fulano@exemplo.example"}, emails);

        String[] nomes = LDAPUtils.obtemParametroSimples(url, LDAPUtils.NODE_NAME_USERS, "(sn=Exemplar)", "cn");
        Arrays.sort(nomes);
        assertArrayEquals(new String[] {"Beltrano", "Fulano"}, nomes);
        // The single group entry has two member values, so the result length is 2.
        assertEquals(2, LDAPUtils.obtemParametroSimples(url, LDAPUtils.NODE_NAME_GROUPS, "(cn=dev)", "member").length);
        // ou=Users itself has no mail: it is passed over
        assertEquals(3, LDAPUtils.obtemParametroSimples(url, LDAPUtils.NODE_NAME_USERS, "(objectClass=*)", "mail").length);
        // Every lookup above opened and closed its own connection.
        assertConexoesFechadas();
    }

    @Test
    void recusaParametrosVazios() throws Exception {
        assertEquals("Nome do servidor deve ser informado // Nombre del servidor debe ser informado",
                assertThrows(Exception.class, () -> LDAPUtils.obtemContext(" ")).getMessage());
        // Nothing listens on loopback port 1, so creating the context fails with this message.
        assertEquals("N\u00e3o foi poss\u00edvel criar um contexto LDAP // No es posible crear un contexto LDAP",
                assertThrows(Exception.class, () -> LDAPUtils.obtemContext("ldap://127.0.0.1:1")).getMessage());
        assertEquals("Nome do n\u00f3 deve ser informado // Nombre nodo debe ser informado",
                assertThrows(Exception.class, () -> LDAPUtils.obtemParametroSimples(url, "", "(cn=dev)", "cn")).getMessage());
        // An empty attribute map counts as missing search parameters.
        assertEquals("Par\u00eametros da busca devem ser informados // Par\u00e1metros de busqu\u00e9da deben ser informado",
                assertThrows(Exception.class, () -> LDAPUtils.obtemParametroSimples(url, "Users", Map.of(), "cn")).getMessage());
        assertEquals("Par\u00eametro de retorno deve ser informado // Par\u00e1metro de retorno debe ser informado",
                assertThrows(Exception.class, () -> LDAPUtils.obtemParametroSimples(url, "Users", Map.of("uid", "fulano"), "")).getMessage());
        // A null return attribute gets the same message as an empty one.
        assertEquals("Par\u00eametro de retorno deve ser informado // Par\u00e1metro de retorno debe ser informado",
                assertThrows(Exception.class, () -> LDAPUtils.obtemParametroSimples(url, "Users", "(sn=Exemplar)", null)).getMessage());
        // The rejected calls leave no connection open either.
        assertConexoesFechadas();
    }
}
