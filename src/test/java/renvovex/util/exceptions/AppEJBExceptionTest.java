/*
 * Checks two things about AppEJBException. A static switch decides whether a new exception is
 * written through the given AppLogger. Static helpers pull a business message and its key out of
 * another exception's message text. A JUnit temporary directory holds the log file for each run.
 */
package renvovex.util.exceptions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renvovex.util.log.AppLogger;

class AppEJBExceptionTest {

    @TempDir
    Path dir;

    @AfterEach
    void desativaLog() {
        // The switch is static and shared by every test, and the first test expects it off at the
        // start, so it is reset after each test.
        AppEJBException.setAtivaLog(false);
    }

    @Test
    void registraOErroNoArquivoSomenteComOLogAtivo() throws Exception {
        Path log = dir.resolve("erros.log");
        // Files.readString throws when the file is missing, so the empty-string check below also
        // needs the file to exist before anything is logged.
        AppLogger logger = new AppLogger(log.toString());

        new AppEJBException(logger, "SIS01", "primeiro erro");
        assertEquals("", Files.readString(log));

        AppEJBException.setAtivaLog(true);
        // getMessage gives the message passed in, not the cause's message.
        AppEJBException e = new AppEJBException(logger, "SIS01", "Saldo insuficiente", new IllegalStateException("causa"));
        assertEquals("Saldo insuficiente", e.getMessage());
        String registrado = Files.readString(log);
        // The expected text has two spaces between the dash and the message.
        assertTrue(registrado.contains("SIS01 -  Saldo insuficiente"), registrado);
        // Turning logging on does not write exceptions that were built while it was off.
        assertFalse(registrado.contains("primeiro erro"));
    }

    @Test
    void separaAMensagemDeNegocioESuaChave() {
        // From "Falha: ERP0008 Saldo insuficiente; detalhe", the expected message runs from the
        // key up to the semicolon, and the key is its first seven characters, "ERP0008".
        Exception negocio = new Exception("Falha: ERP0008 Saldo insuficiente; detalhe");
        assertEquals("ERP0008 Saldo insuficiente", AppEJBException.getMessage(negocio));
        assertEquals("ERP0008", AppEJBException.obtemKeyErro(negocio));
        assertTrue(AppEJBException.isMensagemNegocio(negocio));

        Exception outra = new Exception("Falha: conexao recusada");
        // Without a key, the message comes back whole.
        assertEquals("Falha: conexao recusada", AppEJBException.getMessage(outra));
        assertFalse(AppEJBException.isMensagemNegocio(outra));
        // A key of the right shape but numbered zero is not treated as a business message.
        assertFalse(AppEJBException.isMensagemNegocio(new Exception("ERP0000 sem numero")));

        // no message, or one too short for a key: not a business message
        assertNull(AppEJBException.getMessage(new NullPointerException()));
        assertFalse(AppEJBException.isMensagemNegocio(new NullPointerException()));
        assertFalse(AppEJBException.isMensagemNegocio(new Exception("erro")));
    }
}
