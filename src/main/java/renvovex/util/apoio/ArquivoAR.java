/*
 * Wraps one file in one of two modes fixed at construction. READ_WRITE_RANDOM opens a
 * RandomAccessFile for seeking, reading lines and raw bytes, and writing a whole stream.
 * WRITE_TEXT opens a FileWriter behind a PrintWriter for writing text lines. Every mode-specific
 * method checks the stored mode first and throws when called in the other mode, since only that
 * mode's fields are set. exists, delete and create act on the File directly in either mode, and
 * close releases whatever was opened.
 */
package renvovex.util.apoio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Classe para manipular arquivos dos modos READ_WRITE_RANDOM e WRITE_TEXT.
 */
public class ArquivoAR implements Serializable {

    public final static String READ_WRITE_RANDOM = "RWR";
    public final static String WRITE_TEXT = "WT";
    static final long serialVersionUID = 1L;
    private File file;
    /**
     * Only the fields of the chosen mode are non-null: randomAccess for READ_WRITE_RANDOM,
     * fileWriter and printWriter for WRITE_TEXT.
     */
    private RandomAccessFile randomAccess;
    private String mode;
    private FileWriter fileWriter;
    private PrintWriter printWriter;

    /**
     * Cria um objeto do tipo ArquivoAR com seu respectivo modo.
     * @param filePath - Path do Arquivo ou Nome do Arquivo.
     * @param mode - Modo do Arquivo. (Use: ArquivoAR.READ_WRITE_RANDOM ou ArquivoAR.WRITE_TEXT)
     * @throws java.lang.Exception
     */
    public ArquivoAR(String filePath, String mode) throws Exception {
        super();
        if (filePath==null || filePath.trim().length()<=0) {
            throw new Exception("Nome/Path do Arquivo não informada");
        }
        file = new File(filePath);

        if (mode==null || mode.trim().length()<=0) {
            throw new Exception("Mode não informado");
        }
        this.mode = mode;

        // The mode is matched ignoring case, so "rwr" is accepted. RandomAccessFile with "rw"
        // creates a missing file and keeps existing content, whereas FileWriter creates the file
        // or truncates it to empty at once.
        if (this.mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            randomAccess = new RandomAccessFile(file, "rw");
        } else if (this.mode.equalsIgnoreCase(ArquivoAR.WRITE_TEXT)){
            fileWriter = new FileWriter(file);
            printWriter = new PrintWriter(fileWriter);
        } else {
            throw new Exception("Mode não existe");
        }
    }

    /**
     * Retorna a posição atual do ponteiro do arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @return
     * @throws java.lang.Exception
     */
    public long getFilePointer() throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            return randomAccess.getFilePointer();
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }

    /**
     * Define a posição do ponteiro do arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @param filePointer
     * @throws java.lang.Exception
     */
    public void seek(long filePointer) throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            randomAccess.seek(filePointer);
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }

    /**
     * Lê uma linha do Arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @return
     * @throws java.lang.Exception
     */
    public String readLine() throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            // RandomAccessFile.readLine turns each byte into one char and strips the line
            // terminator, so multi-byte text comes back one char per byte; it returns null at end
            // of file.
            return randomAccess.readLine();
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }

    /**
     * Retorna o número de linhas existentes dentro do Arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @return
     * @throws java.lang.Exception
     */
    public int linesNumber() throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            // The pointer is saved and restored so counting does not move later reads; content
            // "a\nb" counts 2, because a last line without a terminator still counts, and an empty
            // file counts 0.
            long filePointer = randomAccess.getFilePointer();
            randomAccess.seek(0);
            int counter = 0;
            while (this.readLine() != null) {
                counter++;
            }
            randomAccess.seek(filePointer);
            return counter;
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }

    /**
     * Ecreve uma linha no Arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.WRITE_TEXT.
     * @param line - linha a ser gravada no Arquivo.
     * @throws java.lang.Exception
     */
    public void writeLine(String line) throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.WRITE_TEXT)){
            // println appends the platform line separator; PrintWriter does not throw on write
            // failures but only records them for checkError.
            printWriter.println(line);
        } else {
            throw new Exception("Método disponível somente para mode WRITE_TEXT");
        }
    }

    /**
     * Ecreve um InputStream no Arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @param fileAsInputStream - InputStream do Arquivo.
     * @throws java.lang.Exception
     */
    public void writeInputStream(InputStream fileAsInputStream) throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            BufferedInputStream in = new BufferedInputStream(fileAsInputStream);
            // The whole stream is read into memory and written at the current file pointer,
            // overwriting bytes there and extending the file as needed; the stream is left open
            // for its owner.
            byte [] buffer = in.readAllBytes();
            randomAccess.write(buffer);
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }

    /**
     * Fecha o arquivo.
     * @throws java.io.IOException
     */
    public void close() throws IOException {
        // Closing the PrintWriter also closes the FileWriter beneath it, so the later
        // fileWriter.close acts on an already closed writer.
        if (randomAccess!=null) {
            randomAccess.close();
        }

        if (printWriter!=null) {
            printWriter.close();
        }

        if (fileWriter!=null) {
            fileWriter.close();
        }
    }

    /**
     * Verifica se o Arquivo existe.
     * @return
     */
    public boolean exists() {
        return file.exists();
    }

    /**
     * Apaga do Arquivo.
     */
    public void delete() {
        file.delete();
    }

    /**
     * Cria o Arquivo.
     * @throws  IOException
     */
    public void create() throws IOException {
        // Does nothing when the file already exists, and both constructor modes create it, so this
        // has an effect mainly after delete.
        file.createNewFile();
    }

    /**
     * Retorna o tamanho do Arquivo.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @return
     * @throws java.lang.Exception
     */
    public long getLength() throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            return randomAccess.length();
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }

    /**
     * Lê do Arquivo e grava seu conteúdo em um array de bytes.
     * Para a função ser válida o mode da classe deve ser ArquivoAR.READ_WRITE_RANDOM.
     * @param buffer - Array de bytes do Arquivo.
     * @return número de bytes lidos.
     * @throws java.lang.Exception
     */
    public int read(byte[] buffer) throws Exception{
        if (mode.equalsIgnoreCase(ArquivoAR.READ_WRITE_RANDOM)){
            // May fill fewer bytes than buffer.length; it returns -1 at end of file and advances
            // the pointer by the count read.
            return randomAccess.read(buffer);
        } else {
            throw new Exception("Método disponível somente para mode READ_WRITE_RANDOM");
        }
    }
}
