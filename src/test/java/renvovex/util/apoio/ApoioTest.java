/*
 * Checks the file helpers and small utilities in a temporary directory. Arquivo reads lines.
 * ArquivoAR writes text or works at random byte offsets, and each mode refuses the other mode's
 * methods. FormatString fills a mask from a value, and Serializacao round-trips an Interpreter
 * through bytes.
 */
package renvovex.util.apoio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renvovex.formula.interpreter.Interpreter;
import renvovex.formula.interpreter.SymbolTable;

class ApoioTest {

    /**
     * JUnit gives each test its own new directory and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * The file name has to be set before openFile.
     */
    private Arquivo abre(Path path) throws Exception {
        Arquivo arquivo = new Arquivo();
        arquivo.setFileName(path.toString());
        arquivo.openFile();
        return arquivo;
    }

    @Test
    void arquivoLeTodasAsLinhas() throws Exception {
        Path texto = Files.writeString(dir.resolve("texto.txt"), "um\ndois\ntres\n");
        Arquivo arquivo = abre(texto);
        assertFalse(arquivo.isEmpty());
        // The final newline does not add an empty fourth line.
        assertArrayEquals(new String[] {"um", "dois", "tres"}, arquivo.readAllLines());
        arquivo.closeFile();

        Arquivo vazio = abre(Files.createFile(dir.resolve("vazio.txt")));
        assertTrue(vazio.isEmpty());
        vazio.closeFile();

        Arquivo ausente = new Arquivo();
        ausente.setFileName(dir.resolve("ausente.txt").toString());
        // A missing file is reported by openFile, not by setFileName.
        assertEquals("Arquivo n\u00e3o encontrado", assertThrows(Exception.class, ausente::openFile).getMessage());
    }

    @Test
    void arquivoARGravaTextoELeAleatoriamente() throws Exception {
        String texto = dir.resolve("texto.txt").toString();
        ArquivoAR escrita = new ArquivoAR(texto, ArquivoAR.WRITE_TEXT);
        escrita.writeLine("linha 1");
        escrita.writeLine("linha 2");
        // seek is allowed only in READ_WRITE_RANDOM mode.
        assertEquals("M\u00e9todo dispon\u00edvel somente para mode READ_WRITE_RANDOM",
                assertThrows(Exception.class, () -> escrita.seek(0)).getMessage());
        escrita.close();
        // Carriage returns are removed so the check holds whatever line separator the platform
        // writes.
        assertEquals("linha 1\nlinha 2\n", Files.readString(Path.of(texto)).replace("\r", ""));

        ArquivoAR aleatorio = new ArquivoAR(dir.resolve("dados.txt").toString(), ArquivoAR.READ_WRITE_RANDOM);
        aleatorio.writeInputStream(new ByteArrayInputStream("abc\ndef\nghi\n".getBytes()));
        assertEquals(12, aleatorio.getLength());
        // After "abc\ndef\nghi\n" is written, the pointer sits at its end, byte 12.
        assertEquals(12, aleatorio.getFilePointer());
        // Bytes 0 to 3 hold "abc\n", so offset 4 is the start of "def".
        aleatorio.seek(4);
        assertEquals("def", aleatorio.readLine());
        // linesNumber gives 3 both here and from offset 0, so the count covers the whole file
        // wherever the pointer is.
        assertEquals(3, aleatorio.linesNumber());
        aleatorio.seek(0);
        assertEquals(3, aleatorio.linesNumber());
        // Offset 8 follows "abc\ndef\n", so the next three bytes are "ghi".
        aleatorio.seek(8);
        byte[] buffer = new byte[3];
        assertEquals(3, aleatorio.read(buffer));
        assertEquals("ghi", new String(buffer));
        assertEquals("M\u00e9todo dispon\u00edvel somente para mode WRITE_TEXT",
                assertThrows(Exception.class, () -> aleatorio.writeLine("x")).getMessage());
        aleatorio.close();

        // a stream whose available() is less than its whole length is written whole
        ArquivoAR copia = new ArquivoAR(dir.resolve("copia.txt").toString(), ArquivoAR.READ_WRITE_RANDOM);
        // Two streams of 4 bytes each are joined, and all 8 bytes are written.
        copia.writeInputStream(new SequenceInputStream(new ByteArrayInputStream("abc\n".getBytes()),
                new ByteArrayInputStream("def\n".getBytes())));
        assertEquals(8, copia.getLength());
        copia.close();

        assertEquals("Mode n\u00e3o existe",
                assertThrows(Exception.class, () -> new ArquivoAR(texto, "XX")).getMessage());
        assertEquals("Nome/Path do Arquivo n\u00e3o informada",
                assertThrows(Exception.class, () -> new ArquivoAR(" ", ArquivoAR.WRITE_TEXT)).getMessage());
    }

    @Test
    void formatStringAplicaAMascara() {
        // Each # takes the next character of the value; the other mask characters are copied as
        // they are.
        assertEquals("(30)0036-0156", FormatString.format("(##)####-####", "3000360156"));
        // The number is first formatted as "000000000", giving "006942879", which then fills
        // "##.###.###-#" as 00.694.287-9.
        assertEquals("00.694.287-9", FormatString.format("000000000", "##.###.###-#", Long.valueOf(6942879)));
        // * takes everything that is left: "12", then "-", then "3456".
        assertEquals("12-3456", FormatString.format("##-*", "123456"));
        // $ makes the # after it literal, so only the two remaining # take "12".
        assertEquals("#12", FormatString.format("$###", "12"));
        // When the value runs out, the remaining # become spaces.
        assertEquals("(12 )", FormatString.format("(###)", "12"));
        // An empty or null value, or an empty number pattern, gives null rather than a string.
        assertNull(FormatString.format("##", ""));
        assertNull(FormatString.format("##", null));
        assertNull(FormatString.format("", "##", Long.valueOf(1)));
    }

    @Test
    void serializacaoDevolveUmInterpretadorQueAindaAvalia() throws Exception {
        SymbolTable tabela = new SymbolTable();
        tabela.addVariable("x", 3);
        Interpreter interpretador = new Interpreter(tabela);
        assertEquals(7, interpretador.evaluate("x * 2 + 1"));

        // The copy comes back with its own deserialized table and still evaluates, giving 3 * 2 +
        // 1 = 7.
        Interpreter copia = (Interpreter) Serializacao.deserializar(Serializacao.serializar(interpretador));
        assertEquals(7, copia.evaluate("x * 2 + 1"));
        copia.getSymbolTable().setVariableValue("x", 1);
        // After x is set to 1 on the copy's table, the result is 1 * 2 + 1 = 3.
        assertEquals(3, copia.evaluate("x * 2 + 1"));
        // null in either direction returns null and throws nothing.
        assertNull(Serializacao.serializar(null));
        assertNull(Serializacao.deserializar(null));
    }
}
