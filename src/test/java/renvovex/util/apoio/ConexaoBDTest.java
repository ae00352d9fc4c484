/*
 * Checks that ConexaoBD finds a data source by its JNDI name and runs queries on it, both on a
 * connection the caller holds and by name alone. Before the test, an RMI registry on a free port
 * serves as the naming server, and an in-memory H2 database is bound as jdbc/renvovex with a
 * two-row conta table.
 */
package renvovex.util.apoio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConexaoBDTest {

    @BeforeAll
    static void publicaODataSource() throws Exception {
        int porta;
        // Port 0 lets the system pick a free port, and the socket closes at the end of the try so
        // the registry can take that port.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        LocateRegistry.createRegistry(porta);
        // InitialContext objects created later in this JVM without their own environment read
        // these system properties.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
        System.setProperty(Context.PROVIDER_URL, "t3://127.0.0.1:" + porta);

        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
        // table survives the close at the end of the try below. MODE=Oracle lets H2 accept number
        // and varchar2.
        dataSource.setURL("jdbc:h2:mem:renvovex;MODE=Oracle;DB_CLOSE_DELAY=-1");
        new InitialContext().bind("jdbc/renvovex", dataSource);
        try (Connection conn = dataSource.getConnection()) {
            conn.createStatement().execute("create table conta (id number(10), titular varchar2(40))");
            conn.createStatement().execute("insert into conta values (1, 'Fulano'), (2, 'Beltrano')");
        }
    }

    @Test
    void executaSQLPeloDataSourceDoJNDI() throws Exception {
        ConexaoBD conexao = new ConexaoBD();
        // The caller owns this connection and closes it after reading the result.
        Connection conn = conexao.getConnection("jdbc/renvovex");
        ResultSet rs = conexao.execSQL(conn, "select titular from conta order by id");
        assertTrue(rs.next());
        assertEquals("Fulano", rs.getString(1));
        assertTrue(rs.next());
        assertEquals("Beltrano", rs.getString(1));
        assertFalse(rs.next());
        conn.close();

        rs = conexao.execSQL("jdbc/renvovex", "select count(*) from conta");
        // The row is read after execSQL has returned, and the session count below expects that
        // call's connection to be closed by then, so the returned result must stay readable
        // without it.
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(1));
        rs.close();

        // execSQL closed its connections: only this query's own session is left
        rs = conexao.execSQL("jdbc/renvovex", "select count(*) from information_schema.sessions");
        assertTrue(rs.next());
        // A count of 2 or more would mean conn or a connection opened by name was still open.
        assertEquals(1, rs.getInt(1));
    }
}
